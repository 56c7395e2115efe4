/*
 * Unchecked framework exception. The cause constructor uses the cause's toString as the message,
 * or the text "null" when the cause is null.
 */
package nc.bs.framework.aop;

import nc.bs.framework.exception.FrameworkRuntimeException;

public class ProcessException extends FrameworkRuntimeException {
	private static final long serialVersionUID = 1L;

	public ProcessException(String msg) {
		super(msg);
	}

	public ProcessException(Throwable cause) {
		super(String.valueOf(cause), cause);
	}
}
