/*
 * Unchecked component failure; the two-part constructors prefix the message with the component
 * name, so ("a", "x") gives "component: a, x".
 */
package nc.bs.framework.exception;

/**
 * A component can't be found, made or registered.
 */
public class ComponentException extends FrameworkRuntimeException {
	private static final long serialVersionUID = 1L;

	public ComponentException(String msg) {
		super(msg);
	}

	public ComponentException(String name, String msg) {
		super("component: " + name + ", " + msg);
	}

	public ComponentException(String name, String msg, Throwable cause) {
		super("component: " + name + ", " + msg, cause);
	}
}
