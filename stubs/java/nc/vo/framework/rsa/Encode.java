// Stand-in for the maker's outside library (not served by any registry): a reversible text encoding of its own
// (UTF-8 bytes XORed with a fixed key, written as lowercase hex). It hides text from a glance; it is no cipher.
package nc.vo.framework.rsa;

import java.nio.charset.StandardCharsets;

public class Encode {
	private static final byte[] KEY = "stand-in key".getBytes(StandardCharsets.US_ASCII);

	public String encode(String text) {
		if (text == null) {
			return null;
		}
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02x", (b[i] ^ KEY[i % KEY.length]) & 0xff));
		}
		return sb.toString();
	}

	// The inverse of encode; text that is not such hex throws IllegalArgumentException.
	public String decode(String code) {
		if (code == null) {
			return null;
		}
		if (code.length() % 2 != 0) {
			throw new IllegalArgumentException("not an encoded text: " + code);
		}
		byte[] b = new byte[code.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(code.charAt(2 * i), 16);
			int lo = Character.digit(code.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not an encoded text: " + code);
			}
			b[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length]);
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
