/*
 * Runs AdaptorDispatchServlet on proxy request and response objects and checks that the path info
 * picks the adaptor. A known adaptor writes its page to the response writer. An unknown name, or a
 * component that is not dispatched to, ends in a 404.
 */
package nc.bs.framework.server;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.test.AloneTestCase;

public class AdaptorDispatchServletTest extends AloneTestCase {

  /**
   * The request proxy returns path for getPathInfo, "hi" for every getParameter call and null for
   * everything else. The response sends both page text and sendError statuses into one
   * StringWriter, so the returned string shows either.
   */
  private String dispatch(String path) throws Exception {
    HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getPathInfo") ? path
            : m.getName().equals("getParameter") ? "hi" : null);
    StringWriter out = new StringWriter();
    HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { HttpServletResponse.class }, (p, m, a) -> {
          if (m.getName().equals("getWriter")) {
            // The writer auto-flushes on println, so text reaches out before service returns.
            return new PrintWriter(out, true);
          }
          if (m.getName().equals("sendError")) {
            // The "error" prefix tells a status apart from page content, as in "error 404".
            out.write("error " + a[0]);
          }
          return null;
        });
    new AdaptorDispatchServlet().service(req, resp);
    return out.toString();
  }

  public void testDispatchesToTheNamedAdaptor() throws Exception {
    String page = dispatch("/ClusterTestAction");
    assertTrue(page, page.startsWith("master:  [server=server, master=true, single=true"));
    assertTrue(page, page.contains("<br/>current:  [server=server"));
    assertTrue(dispatch("/Nothing").startsWith("error 404"));
    // ClusterEcho is a registered component, yet the test expects a 404 for it as well.
    assertTrue(dispatch("/ClusterEcho").startsWith("error 404"));
  }
}
