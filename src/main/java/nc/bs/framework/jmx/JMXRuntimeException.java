/*
 * Unchecked wrapper for JMX failures such as a malformed object name, carrying the checked
 * exception as its cause.
 */
package nc.bs.framework.jmx;

import nc.bs.framework.exception.FrameworkRuntimeException;

/**
 * Unchecked failure in the framework's JMX use.
 */
public class JMXRuntimeException extends FrameworkRuntimeException {
	private static final long serialVersionUID = 1L;

	public JMXRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
