/*
 * Implements Command by doing nothing, so a request sent to it writes nothing to the response and
 * never throws.
 */
package nc.bs.framework.codesync.action;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class NullCommand implements Command{

	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void execute(ServletRequest req, ServletResponse res) throws ServletException {
	}

}
