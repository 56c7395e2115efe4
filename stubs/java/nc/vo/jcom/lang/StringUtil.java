// Stand-in for the maker's outside library (not served by any registry): string tests and a digest of watched files.
package nc.vo.jcom.lang;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmptyWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean hasText(String s) {
		return !isEmptyWithTrim(s);
	}

	/**
	 * MD5 hex over each URL and, for a local file, its size and modification time; a local
	 * directory is walked (in name order). Adding, removing, resizing or touching a watched
	 * file changes the result.
	 */
	public static String digest(URL[] urls) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		if (urls != null) {
			for (URL url : urls) {
				if (url == null) {
					continue;
				}
				if ("file".equals(url.getProtocol())) {
					update(md, toFile(url));
				} else {
					md.update((url.toExternalForm() + "\n").getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static File toFile(URL url) {
		try {
			return new File(url.toURI());
		} catch (Exception e) {
			// File.toURL() leaves blanks unescaped, which toURI() refuses.
			return new File(url.getPath());
		}
	}

	private static void update(MessageDigest md, File f) {
		String line = f.getAbsolutePath();
		if (!f.exists()) {
			line += "|-";
		} else if (f.isFile()) {
			line += "|" + f.length() + "|" + f.lastModified();
		}
		md.update((line + "\n").getBytes(StandardCharsets.UTF_8));
		File[] children = f.isDirectory() ? f.listFiles() : null;
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				update(md, child);
			}
		}
	}
}
