/*
 * Handles a master's request that this server resynchronize its versions. The synchronized method
 * runs overlapping notifications one at a time. A master ignores the request and writes no reply.
 * A slave calls ScanService.syncFromMaster(5) and answers with the string COMPLETE or FAILED,
 * length-prefixed.
 */
package nc.bs.framework.codesync.action;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.framework.codesync.scanner.ScanService;
import nc.bs.framework.comn.NetObjectOutputStream;
import nc.bs.framework.server.ServerConfiguration;

public class NotifyVersionSyncCommand implements Command{

	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public synchronized void execute(ServletRequest req, ServletResponse res) throws ServletException {
		try {
			System.out.println("master notify me to synchronize version... ");
			boolean ok = false;
			if(ServerConfiguration.getServerConfiguration().isMaster()){
				return;
			}
			ok = ScanService.syncFromMaster(5);
			String ret = ok?"COMPLETE":"FAILED";
			ByteArrayOutputStream bout = NetObjectOutputStream.convertObjectToBytes(ret,false,false);
			// 发送数据，先writeInt，发送bout对象的长度
			int lSize = bout.size();
			NetObjectOutputStream.writeInt(res.getOutputStream(), lSize);
			bout.writeTo(res.getOutputStream());
			// 清空缓存
			res.getOutputStream().flush();
			// The FAILED reply is already flushed, so this throw only jumps to the catch, which
			// prints it and skips the success message.
			if(!ok){
				throw new RuntimeException("sync new version from master failed!");
			}
			System.out.println("having synchronized all versions. ");
        } catch (Exception e) {
        	e.printStackTrace();
		}
	}

}
