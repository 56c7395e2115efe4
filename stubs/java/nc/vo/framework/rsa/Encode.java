// Stand-in for the maker's outside library (not served by any registry): a reversible text encoding of its own.
// Each printable ASCII character is rotated within the printable range by a key that turns with its position;
// other characters stay. It hides text from a glance; it is no cipher. Any text decodes, as callers expect.
package nc.vo.framework.rsa;

public class Encode {
	private static final String KEY = "stand-in key";

	public String encode(String text) {
		return rotate(text, 1);
	}

	// The inverse of encode.
	public String decode(String code) {
		return rotate(code, -1);
	}

	private static String rotate(String text, int direction) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 33 && c <= 126) {
				int shift = direction * KEY.charAt(i % KEY.length());
				c = (char) (33 + Math.floorMod(c - 33 + shift, 94));
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
