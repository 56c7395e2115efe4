/*
 * Serves code-sync commands over HTTP and fills the cache at startup. init registers one instance
 * of each command under its simple class name and stores the home in rootpath. It then either
 * scans the home (master) or pulls the cache from the master with five tries. service afterwards
 * runs the command named by the command request parameter.
 */
package nc.bs.framework.codesync;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.codesync.action.Command;
import nc.bs.framework.codesync.action.DownAllVIDCommand;
import nc.bs.framework.codesync.action.DownPackageCommand;
import nc.bs.framework.codesync.action.DownPackageVIDCommand;
import nc.bs.framework.codesync.action.NotifyVersionSyncCommand;
import nc.bs.framework.codesync.action.NullCommand;
import nc.bs.framework.codesync.action.ScanCommand;
import nc.bs.framework.codesync.action.SyncVIDCacheCommand;
import nc.bs.framework.codesync.scanner.ScanService;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.server.ServerConfiguration;

/**
 * 代码同步：启动时master(或单机)扫描home，peer从master同步；请求参数command为命令类名。
 */
public class CodeSynServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/** home */
	public static String rootpath;

	/**
	 * Written only in init, before any request arrives, and only read afterwards.
	 */
	private final Map<String, Command> commands = new HashMap<String, Command>();

	private final Command nullCommand = new NullCommand();

	public void init() throws ServletException {
		Command[] all = { new DownAllVIDCommand(), new DownPackageCommand(), new DownPackageVIDCommand(),
				new NotifyVersionSyncCommand(), new ScanCommand(), new SyncVIDCacheCommand() };
		for (Command c : all)
			commands.put(c.getClass().getSimpleName(), c);
		rootpath = RuntimeEnv.getInstance().getNCHome();
		try {
			if (ServerConfiguration.getServerConfiguration().isMaster())
				new ScanService(rootpath).startServer();
			else if (!ScanService.syncFromMaster(5))
				log("code sync: no versions from the master");
		} catch (IOException e) {
			// A failed scan stops the servlet from starting, whereas a failed sync is only logged.
			throw new ServletException("code scan failed", e);
		}
	}

	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// A missing or unknown command name falls through to NullCommand rather than failing.
		Command c = commands.get(req.getParameter("command"));
		res.setContentType("application/octet-stream");
		(c == null ? nullCommand : c).execute(req, res);
	}
}
