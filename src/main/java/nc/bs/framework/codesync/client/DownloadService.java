/*
 * Computes one MD5 hex string over a set of package versions, which a client compares with the
 * server's to see whether anything changed.
 */
package nc.bs.framework.codesync.client;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

import nc.bs.framework.VID;

public class DownloadService {

	/** 全部版本的摘要(与包和位置的顺序无关)，客户端与服务器比较是否一致 */
	public static String getDigest(Map<String, VID[]> vids) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Packages and locations go through TreeMaps, so input order does not matter. Each
			// package adds a line such as pkg{CC:=ab12, CL:x.jar=cd34} followed by a newline.
			for (Map.Entry<String, VID[]> e : new TreeMap<String, VID[]>(vids).entrySet()) {
				TreeMap<String, String> locs = new TreeMap<String, String>();
				for (VID vid : e.getValue())
					locs.put(vid.getLocation(), vid.getDigest());
				md.update((e.getKey() + locs + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return HexFormat.of().formatHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
