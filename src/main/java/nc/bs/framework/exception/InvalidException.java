/*
 * An invalid definition reported as a ComponentException, so its message gets the same
 * component-name prefix; LightMetaImpl.validate throws it.
 */
package nc.bs.framework.exception;

/**
 * A component definition is not valid.
 */
public class InvalidException extends ComponentException {
	private static final long serialVersionUID = 1L;

	public InvalidException(String name, String msg) {
		super(name, msg);
	}

	public InvalidException(String name, String msg, Throwable cause) {
		super(name, msg, cause);
	}
}
