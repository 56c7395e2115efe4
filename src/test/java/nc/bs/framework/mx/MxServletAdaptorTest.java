/*
 * Sends serialized request objects through the mxservlet adaptor and reads back the serialized
 * IEntry reply. Covers the JVM, DBConnect and SQLLog reports, the SQL trace switches and the
 * bad-request path. ask wraps in-memory byte streams in proxy request and response objects, so no
 * servlet container is needed. The error field keeps the status passed to sendError.
 */
package nc.bs.framework.mx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.adaptor.IHttpServletAdaptor;
import nc.bs.framework.test.AloneTestCase;

public class MxServletAdaptorTest extends AloneTestCase {
  /**
   * Written by the response proxy when sendError is called; it stays 0 until a request is refused.
   */
  private int error;

  /**
   * Serializes obj as the request body, runs the adaptor and deserializes whatever it wrote. An
   * empty output gives null, which is how a refused request shows up here.
   */
  private IEntry ask(Object obj) throws Exception {
    ByteArrayOutputStream req = new ByteArrayOutputStream();
    new ObjectOutputStream(req).writeObject(obj);
    final ByteArrayInputStream in = new ByteArrayInputStream(req.toByteArray());
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Every request method returns a new ServletInputStream over the same buffer, so whichever
    // getter the adaptor calls reads the serialized bytes; isFinished turns true when available
    // reaches 0.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass()
        .getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, a) -> new ServletInputStream() {
          public int read() { return in.read(); }
          public boolean isFinished() { return in.available() == 0; }
          public boolean isReady() { return true; }
          public void setReadListener(ReadListener l) { }
        });
    HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass()
        .getClassLoader(), new Class[] { HttpServletResponse.class }, (p, m, a) -> {
          if (m.getName().equals("sendError")) error = (Integer) a[0];
          return m.getName().equals("getOutputStream") ? new ServletOutputStream() {
            public void write(int b) { out.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
          } : null;
        });
    ((IHttpServletAdaptor) locator.lookup("mxservlet")).doAction(request, response);
    return out.size() == 0 ? null : (IEntry) new ObjectInputStream(
        new ByteArrayInputStream(out.toByteArray())).readObject();
  }

  public void testEachRequest() throws Exception {
    IEntry e = ask(Entry.JVM);
    assertTrue(e.reserve());
    // Splits on tabs together with any padding spaces before them, so each cell comes out without
    // its padding.
    String[] row = e.getMessage().split("\\s*\t");
    assertTrue(row[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    // The second column is the maximum heap in KiB, which is maxMemory shifted right by 10; for
    // example, 1073741824 bytes gives 1048576.
    assertEquals(Runtime.getRuntime().maxMemory() >> 10, Long.parseLong(row[1]));
    // The fifth column is a percentage with two decimals, and it ends the line with CRLF.
    assertTrue(row[4].matches("\\d+\\.\\d\\d% *\r\n"));

    e = ask(Entry.DBConnect);
    assertTrue(e.reserve());
    // Expects one row for the data source named design: time, name, driver class, then 50, 1 and
    // four zeros, each padded and tab-separated.
    assertTrue(e.getMessage().matches("[-\\d :]+\tdesign\torg\\.postgresql\\.Driver\\s+\t50\\s+\t1"
        + "\\s+\t0\\s+\t0\\s+\t0\\s+\t0\\s+\r\n"));
    assertEquals("", ask(Entry.SQLLog).getMessage());

    // Boolean true turns SQL tracing on; no SQLP has been sent yet, so the timeout is 0 and all
    // clients are traced.
    assertEquals("SQL trace on, timeout 0 ms, clients all\r\n", ask(true).getMessage());
    SQLP p = new SQLP();
    p.setTimeout(500);
    p.setFilter("127.0.0.1");
    assertEquals("SQL trace on, timeout 500 ms, clients 127.0.0.1\r\n", ask(p).getMessage());
    // false turns tracing off but keeps the 500 ms timeout and the filter set by the SQLP above,
    // and reserve is false for this reply.
    e = ask(false);
    assertFalse(e.reserve());
    assertEquals("SQL trace off, timeout 500 ms, clients 127.0.0.1\r\n", e.getMessage());

    // A plain String is not a request the adaptor knows, so nothing is written, ask returns null
    // and sendError got 400.
    assertNull(ask("JVM"));
    assertEquals(HttpServletResponse.SC_BAD_REQUEST, error);
  }
}
