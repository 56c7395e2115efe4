/*
 * Ships the full VIDCache state to a peer in one length-prefixed serialized Object[4]. It first
 * polls once a second until ScanService reports no scan in progress, so the copy is not taken
 * while a scan is running. The four maps are read back to back after that wait.
 */
package nc.bs.framework.codesync.action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.PackageDescriptor;
import nc.bs.framework.codesync.VIDCache;
import nc.bs.framework.codesync.scanner.ScanService;
import nc.bs.framework.comn.NetObjectOutputStream;

public class SyncVIDCacheCommand implements Command{

	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void execute(ServletRequest req, ServletResponse res) throws ServletException {
		// Interrupts are ignored and polling goes on; there is no timeout, so a scan that never
		// finishes keeps this request waiting.
		while(ScanService.isScanning()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		// 请求所有的VIDCache
		try {
			// 1 缓存数据
			Map<String,VID[]> vidCache = VIDCache.getInstance().getVIDCache();
			Map<String,HashSet<PackageDescriptor>> descCache =
				VIDCache.getInstance().getDESCRIPCache();
			Map<String,Map<String, String>> clsVidMap = VIDCache.getInstance().getClientCLSVid();
			Map<String,String> dvs = VIDCache.getInstance().getDownloadVersion();
			// The receiver depends on this fixed order: 0 package VIDs, 1 descriptors, 2 client
			// class VIDs, 3 download versions.
			Object[] data = new Object[4];
			data[0] = vidCache;
			data[1] = descCache;
			data[2] = clsVidMap;
			data[3] = dvs;
			// 串行化对象VIDcache
			ByteArrayOutputStream bout = NetObjectOutputStream.convertObjectToBytes(data,true,false);
			int lSize = bout.size();
			System.out.println("write VID data to peer, "+lSize+" byte");
			// 发送数据，先writeInt，发送bout对象的长度
			NetObjectOutputStream.writeInt(res.getOutputStream(), lSize);
			bout.writeTo(res.getOutputStream());
			// 清空缓存
			res.getOutputStream().flush();
		} catch (IOException e) {
			// A serialization or write failure reaches the container as a ServletException.
			throw new ServletException(e);
		}
	}

}
