/*
 * Serves the whole package-to-VID map from VIDCache to a client, sending an empty map instead when
 * the client already holds the same state. If the request has a digest parameter, it is
 * URL-decoded as UTF-8 and compared with DownloadService.getDigest computed over the cached map.
 * The reply is framed as an int length followed by the serialized bytes.
 */
package nc.bs.framework.codesync.action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.VIDCache;
import nc.bs.framework.codesync.client.DownloadService;
import nc.bs.framework.comn.NetObjectOutputStream;
import nc.bs.logging.Log;

public class DownAllVIDCommand implements Command{
	/** 日志记录 */
	private final Log logger = Log.getInstance(DownAllVIDCommand.class);
	
	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void execute(ServletRequest req, ServletResponse res) throws ServletException {
		try {
			Map<String,VID[]> PVids = VIDCache.getInstance().getVIDCache();
			String digest = req.getParameter("digest");
			if (digest != null) {
				// The client digest arrives URL-encoded, so it must be decoded before the string
				// comparison or equal digests would not match.
				String clientDigest = URLDecoder.decode(digest,"UTF-8");
				logger.debug("C:" + clientDigest);
				String serverDigest = DownloadService.getDigest(PVids);
				logger.debug("S:" + serverDigest);
				// A match means the client's map equals the server's, so an empty map replaces the
				// full cache in the reply.
				if (clientDigest.equals(serverDigest)) {
					//客户端和服务器端一致
					PVids = new HashMap<String,VID[]>();
				}
			}
			ByteArrayOutputStream bout = NetObjectOutputStream.convertObjectToBytes(PVids,true,false);
			//发送数据
			int lSize = bout.size();
            // The length goes first so the reader knows how many object bytes to read next.
            NetObjectOutputStream.writeInt(res.getOutputStream(), lSize);
			bout.writeTo(res.getOutputStream());
			// 清空缓存
			res.getOutputStream().flush();
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

}
