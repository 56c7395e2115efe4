/*
 * Contract for a component that handles an HTTP request itself. It is given the servlet request
 * and response and may throw the usual servlet and I/O errors.
 */
package nc.bs.framework.adaptor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A component that answers http requests under /service/&lt;its name&gt;.
 */
public interface IHttpServletAdaptor {
  void doAction(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;
}
