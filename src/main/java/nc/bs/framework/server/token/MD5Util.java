/*
 * Formats digest bytes as lower-case hex text.
 */
package nc.bs.framework.server.token;

/**
 * Digest helpers for the token gateway.
 */
public final class MD5Util {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5Util() {
	}

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String byteToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// Masking with 0xf keeps negative bytes in range: byte -1 gives "ff" and byte 10 gives
			// "0a".
			sb.append(HEX[(x >> 4) & 0xf]).append(HEX[x & 0xf]);
		}
		return sb.toString();
	}
}
