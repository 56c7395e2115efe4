/*
 * Rescans or resyncs code versions on request and reports COMPLETE or FAILED as a length-prefixed
 * string. A master clears VIDCache and starts a new ScanService over CodeSynServlet.rootpath. A
 * slave instead pulls the master's state through syncFromMaster. synchronized keeps two rescans
 * from running at once.
 */
package nc.bs.framework.codesync.action;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.framework.codesync.CodeSynServlet;
import nc.bs.framework.codesync.VIDCache;
import nc.bs.framework.codesync.scanner.ScanService;
import nc.bs.framework.comn.NetObjectOutputStream;
import nc.bs.framework.server.ServerConfiguration;

public class ScanCommand implements Command{
	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public synchronized void execute(ServletRequest req, ServletResponse res) throws ServletException {
		try {
			if(logger.isDebugEnabled())
				logger.debug("start to rescan all classes... ");
			
			boolean ok = true;
			if(ServerConfiguration.getServerConfiguration().isMaster()){
				// The cache is emptied before the scan starts, so the scan fills it from nothing.
				VIDCache.getInstance().clearCache();
				// slave保持与master相同版本，不自行定义版本更新机制，由master广播版本更新
				ScanService scanservice = new ScanService(CodeSynServlet.rootpath);
			    scanservice.startServer();
			}else{
				ok = ScanService.syncFromMaster(5);
			}
			// On a master ok stays true, so the reply is COMPLETE once startServer returns.
			ByteArrayOutputStream bout = NetObjectOutputStream.convertObjectToBytes(ok?"COMPLETE":"FAILED",false,false);
			// 发送数据，先writeInt，发送bout对象的长度
			int lSize = bout.size();
			NetObjectOutputStream.writeInt(res.getOutputStream(), lSize);
			bout.writeTo(res.getOutputStream());
			// 清空缓存
			res.getOutputStream().flush();
			logger.debug("having rescanned all classes... ");
		} catch (Exception e) {
			// Errors are printed, not rethrown, so the client may get no reply at all.
			e.printStackTrace();
		}
	}
}
