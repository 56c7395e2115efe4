// Stand-in for the maker's outside library (not served by any registry): quiet closing of streams, readers and writers.
package nc.vo.jcom.io;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {
	private IOUtil() {
	}

	// Null-safe; an IOException on close is ignored.
	public static void close(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
