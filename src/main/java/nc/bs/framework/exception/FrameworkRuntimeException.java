/*
 * Base that ComponentException and JMXRuntimeException extend; it carries a message and optionally
 * a cause.
 */
package nc.bs.framework.exception;

/**
 * Unchecked failure of the framework itself.
 */
public class FrameworkRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FrameworkRuntimeException(String msg) {
		super(msg);
	}

	public FrameworkRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
