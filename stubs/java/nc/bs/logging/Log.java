// Stand-in for the maker's outside library (not served by any registry): a named logger handing on to java.util.logging.
package nc.bs.logging;

import java.util.logging.Level;

public class Log {
	private final java.util.logging.Logger jul;

	private Log(java.util.logging.Logger jul) {
		this.jul = jul;
	}

	public static Log getInstance(Class<?> clazz) {
		return new Log(java.util.logging.Logger.getLogger(clazz.getName()));
	}

	public boolean isDebugEnabled() {
		return jul.isLoggable(Level.FINE);
	}

	public void debug(Object msg) {
		jul.log(Level.FINE, String.valueOf(msg));
	}

	public void info(Object msg) {
		jul.log(Level.INFO, String.valueOf(msg));
	}

	public void warn(Object msg) {
		jul.log(Level.WARNING, String.valueOf(msg));
	}

	public void error(Object msg) {
		jul.log(Level.SEVERE, String.valueOf(msg));
	}

	public void error(Object msg, Throwable thr) {
		jul.log(Level.SEVERE, String.valueOf(msg), thr);
	}
}
