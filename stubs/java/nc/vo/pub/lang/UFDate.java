// Stand-in for the maker's outside library (not served by any registry): a date parsed from yyyy-MM-dd text.
package nc.vo.pub.lang;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class UFDate {
	private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("uuuu-M-d");

	private final LocalDate value;

	public UFDate(String text) {
		this.value = LocalDate.parse(text.trim(), IN);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFDate && value.equals(((UFDate) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
