// Stand-in for the maker's outside library (not served by any registry): a boolean parsed from Y/N or true/false text.
package nc.vo.pub.lang;

public final class UFBoolean {
	public static final UFBoolean TRUE = new UFBoolean(true);

	public static final UFBoolean FALSE = new UFBoolean(false);

	private final boolean value;

	private UFBoolean(boolean value) {
		this.value = value;
	}

	// "Y" and "true" (any case, surrounding blanks ignored) give TRUE; any other text gives FALSE.
	public static UFBoolean valueOf(String text) {
		String s = text == null ? "" : text.trim();
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true") ? TRUE : FALSE;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFBoolean && value == ((UFBoolean) obj).value;
	}

	@Override
	public int hashCode() {
		return value ? 1 : 0;
	}

	@Override
	public String toString() {
		return value ? "Y" : "N";
	}
}
