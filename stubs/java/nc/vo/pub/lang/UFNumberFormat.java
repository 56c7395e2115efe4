// Stand-in for the maker's outside library (not served by any registry): the default number format; it holds no settings.
package nc.vo.pub.lang;

public final class UFNumberFormat {
	public UFNumberFormat() {
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFNumberFormat;
	}

	@Override
	public int hashCode() {
		return UFNumberFormat.class.hashCode();
	}

	@Override
	public String toString() {
		return "UFNumberFormat";
	}
}
