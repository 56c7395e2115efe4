/*
 * Serves the monitor protocol over HTTP. doAction reads one serialized object from the request
 * body, answer chooses a reply by the object's type or identity, and doAction writes that reply
 * back as one serialized IEntry. A Boolean or SQLP replaces the shared trace flag or settings and
 * is acknowledged with a status line. The JVM, DBConnect and SQLLog entries get rows laid out by
 * the two format strings, and anything else gets a 400.
 */
package nc.bs.framework.mx;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.adaptor.IHttpServletAdaptor;
import nc.bs.framework.core.conf.DataSourceConf;
import nc.bs.framework.server.BusinessAppServer;

/**
 * The "mxservlet": reads one serialized Boolean (SQL trace on/off), SQLP (trace settings) or
 * Entry per request and answers one serialized IEntry, in the columns the monitor tools print.
 */
public class MxServletAdaptor implements IHttpServletAdaptor {
  /**
   * One JVM row: time, max, total and free memory, then the free share, separated by tabs and
   * ended by CRLF.
   */
  private static final String JVM_ROW = "%-20s\t%-10s\t%-10s\t%-10s\t%-10s\r\n";

  /**
   * One connection row: time, data source name, driver class, max and min connections, then four
   * further figures.
   */
  private static final String CONN_ROW = "%-20s\t%-5s\t%-50s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\r\n";

  /**
   * Shared by every request, since the adaptor is bound as a singleton; it is read and written
   * only inside the synchronized answer.
   */
  private boolean trace;

  /**
   * A fresh SQLP has timeout 0 and a null filter, which the status line shows as "all".
   */
  private SQLP settings = new SQLP();

  public void doAction(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    Object obj = null;
    try {
      // Only ClassNotFoundException is caught here; an IOException from a broken body propagates
      // out of doAction.
      obj = new ObjectInputStream(request.getInputStream()).readObject();
    } catch (ClassNotFoundException e) {
      // a class unknown here: a bad request as below
    }
    IEntry answer = answer(obj);
    // Null means the object matched no case, including the null left by an unknown class.
    if (answer == null) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, "not a monitor request: " + obj);
      return;
    }
    response.setContentType("application/octet-stream");
    // The stream is flushed but not closed, leaving the response stream to the servlet container.
    ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
    out.writeObject(answer);
    out.flush();
  }

  /**
   * Synchronized so that a settings change and the status line built from it never interleave with
   * another request. Boolean and SQLP fall through to the status line at the end, the three
   * entries, compared by identity, return their own message, and any other object returns null.
   */
  private synchronized IEntry answer(Object obj) {
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    if (obj instanceof Boolean) {
      trace = (Boolean) obj;
    } else if (obj instanceof SQLP) {
      settings = (SQLP) obj;
    } else if (obj == Entry.JVM) {
      // memory in KB; FMR: free of total memory
      Runtime rt = Runtime.getRuntime();
      // Example: maxMemory 1073741824 bytes >> 10 gives 1048576, and 256 MB free of 1024 MB total
      // gives a last column of 25.00%.
      return new Message(true, String.format(JVM_ROW, time, rt.maxMemory() >> 10,
          rt.totalMemory() >> 10, rt.freeMemory() >> 10,
          String.format("%.2f%%", 100.0 * rt.freeMemory() / rt.totalMemory())));
    } else if (obj == Entry.DBConnect) {
      // this program keeps no connection pools: their figures are 0
      StringBuilder sb = new StringBuilder();
      // One row per configured data source, in configuration order; with none configured, the
      // message is empty.
      for (DataSourceConf ds : BusinessAppServer.getInstance().getConfiguration()
          .getDataSourceConfs()) {
        sb.append(String.format(CONN_ROW, time, ds.getDataSourceName(), ds.getDriverClassName(),
            ds.getMaxCon(), ds.getMinCon(), 0, 0, 0, 0));
      }
      return new Message(true, sb.toString());
    } else if (obj == Entry.SQLLog) {
      // this program runs no SQL of its own: nothing is ever traced
      return new Message(true, "");
    } else {
      return null;
    }
    // Example: after true and then a SQLP with timeout 500 and no filter, this reads "SQL trace
    // on, timeout 500 ms, clients all".
    return new Message(false, "SQL trace " + (trace ? "on" : "off") + ", timeout "
        + settings.getTimeout() + " ms, clients " + (settings.getFilter() == null ? "all"
            : settings.getFilter()) + "\r\n");
  }

  /**
   * Immutable serializable reply holding a flag and a text; the flag is true for the data answers
   * and false for the settings status line.
   */
  static class Message implements IEntry {
    private static final long serialVersionUID = 1L;

    private final boolean reserve;

    private final String message;

    Message(boolean reserve, String message) {
      this.reserve = reserve;
      this.message = message;
    }

    public boolean reserve() {
      return reserve;
    }

    public String getMessage() {
      return message;
    }
  }
}
