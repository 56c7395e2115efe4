// Stand-in for the maker's outside library (not served by any registry): a decimal value parsed from text.
package nc.vo.pub.lang;

import java.math.BigDecimal;

public final class UFDouble {
	private final BigDecimal value;

	public UFDouble(String text) {
		this.value = new BigDecimal(text.trim());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFDouble && value.compareTo(((UFDouble) obj).value) == 0;
	}

	@Override
	public int hashCode() {
		return value.stripTrailingZeros().hashCode();
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
