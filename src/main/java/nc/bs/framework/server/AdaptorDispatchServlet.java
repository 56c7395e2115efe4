/*
 * Dispatches every request, whatever its method, to the adaptor component found by the path after
 * the servlet mapping. An unknown name, or a component that is not an IHttpServletAdaptor, gets a
 * 404.
 */
package nc.bs.framework.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.adaptor.IHttpServletAdaptor;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.exception.ComponentException;

/**
 * Hands a request under /service/&lt;name&gt; to the IHttpServletAdaptor component of that name.
 */
public class AdaptorDispatchServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // substring(1) drops the leading slash, so path info "/mxservlet" gives "mxservlet"; no
        // path info gives the empty name.
        String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        Object adaptor = null;
        try {
            adaptor = NCLocator.getInstance().lookup(name);
        } catch (ComponentException e) {
        }
        if (adaptor instanceof IHttpServletAdaptor) {
            ((IHttpServletAdaptor) adaptor).doAction(request, response);
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "no adaptor: " + name);
        }
    }
}
