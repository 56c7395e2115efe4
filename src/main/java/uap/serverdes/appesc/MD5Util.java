/*
 * Computes MD5 digests and formats the 16 result bytes as 32 lower-case hex characters. The file
 * form reads the content in 8 KB chunks, and if anything fails it logs the error and returns an
 * empty string. The string form wraps any failure in an unchecked exception.
 */
package uap.serverdes.appesc;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import nc.bs.logging.Logger;

/**
 * Lower-case hex MD5 of a file's bytes or of a string's UTF-8 bytes.
 */
public class MD5Util {

	/**
	 * An unreadable file gives "", the digest of a missing file.
	 */
	public static String getMD5(File file) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			// The loop stops at end of stream, where read returns -1, and passes only the n bytes
			// just read to the digest, never the stale tail of buf.
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			Logger.error("md5 of " + file.getAbsolutePath() + " failed", e);
			return "";
		}
	}

	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// A null str also lands here, because the NullPointerException from getBytes is caught
			// and wrapped as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps the signed byte into 0..255 so it always prints as two
			// digits, for example byte -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
