/*
 * Sends the VID array cached for the package named by the packageName parameter as a
 * length-prefixed serialized object. Unlike the map and list replies elsewhere, it passes false as
 * the second flag of convertObjectToBytes. Failures are printed and swallowed, so the client can
 * get a partial or empty body rather than an error status.
 */
package nc.bs.framework.codesync.action;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.VIDCache;
import nc.bs.framework.comn.NetObjectOutputStream;

public class DownPackageVIDCommand implements Command{

	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void execute(ServletRequest req, ServletResponse res) throws ServletException {
		try {
		//对于每一个代码请求进行序列化处理
			String packageName = req.getParameter("packageName");
		
			// The guard avoids building the message string when debug logging is off.
			if(logger.isDebugEnabled())
				logger.debug("start to download package version information about "+packageName);
			VID[] pvid = VIDCache.getInstance().getVID(packageName);
			ByteArrayOutputStream bout = NetObjectOutputStream.convertObjectToBytes(pvid,false,false);
			//发送数据
			int lSize = bout.size();
			NetObjectOutputStream.writeInt(res.getOutputStream(), lSize);
			bout.writeTo(res.getOutputStream());
			// 清空缓存
			res.getOutputStream().flush();
			if(logger.isDebugEnabled())
				logger.debug("having downloaded package version information about "+packageName);
		} catch (Exception e) {
			// Exceptions stop here, so execute never throws its declared ServletException.
			e.printStackTrace();
		}
	}

}
