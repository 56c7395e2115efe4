// Stand-in for the maker's outside library (not served by any registry): static logging handing on to java.util.logging.
package nc.bs.logging;

import java.util.logging.Level;

public final class Logger {
	private static final java.util.logging.Logger JUL = java.util.logging.Logger
			.getLogger("nc.bs.logging");

	private Logger() {
	}

	public static void debug(Object msg) {
		JUL.log(Level.FINE, String.valueOf(msg));
	}

	public static void warn(Object msg) {
		JUL.log(Level.WARNING, String.valueOf(msg));
	}

	public static void error(Object msg) {
		JUL.log(Level.SEVERE, String.valueOf(msg));
	}

	public static void error(Throwable thr) {
		JUL.log(Level.SEVERE, String.valueOf(thr), thr);
	}

	public static void error(Object msg, Throwable thr) {
		JUL.log(Level.SEVERE, String.valueOf(msg), thr);
	}
}
