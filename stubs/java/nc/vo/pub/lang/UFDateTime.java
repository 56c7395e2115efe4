// Stand-in for the maker's outside library (not served by any registry): a date and time parsed from yyyy-MM-dd HH:mm:ss text.
package nc.vo.pub.lang;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class UFDateTime {
	private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("uuuu-M-d H:m:s");
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

	private final LocalDateTime value;

	public UFDateTime(String text) {
		this.value = LocalDateTime.parse(text.trim(), IN);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFDateTime && value.equals(((UFDateTime) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value.format(OUT);
	}
}
