/*
 * Reads a stream to its end without closing it, so the caller closes it.
 */
package nc.bs.framework.codesync.util;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/** 读完流的全部内容 */
	public static byte[] read(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
