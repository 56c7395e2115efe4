// Stand-in for the maker's outside library (not served by any registry): a time of day parsed from HH:mm:ss text.
package nc.vo.pub.lang;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public final class UFTime {
	private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("H:m:s");
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("HH:mm:ss");

	private final LocalTime value;

	public UFTime(String text) {
		this.value = LocalTime.parse(text.trim(), IN);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFTime && value.equals(((UFTime) obj).value);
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
