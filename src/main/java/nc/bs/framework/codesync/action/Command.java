/*
 * Contract for code-sync commands. The logger field is implicitly public, static and final, so all
 * commands share one.
 */
package nc.bs.framework.codesync.action;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.logging.Log;

/**
 * CodeSynServlet按请求参数command执行的代码同步命令。
 */
public interface Command {
	Log logger = Log.getInstance(Command.class);

	void execute(ServletRequest req, ServletResponse res) throws ServletException;
}
