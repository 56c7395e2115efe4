/*
 * Each newInstance call searches the declared constructors, non-public ones included, for one
 * whose parameters fit the arguments, and invokes the first that fits.
 */
package nc.bs.framework.instantiator;

import java.lang.reflect.Constructor;

import nc.bs.framework.exception.FrameworkRuntimeException;

/**
 * Makes a new instance through the constructor that takes the given arguments (none when null).
 */
public class CtorInstantiator implements Instantiator {
	private Class clazz;

	private Object[] args;

	public CtorInstantiator(Class clazz, Object[] args) {
		this.clazz = clazz;
		this.args = args == null ? new Object[0] : args;
	}

	public Object newInstance() {
		try {
			for (Constructor<?> ctor : clazz.getDeclaredConstructors()) {
				if (accepts(ctor.getParameterTypes())) {
					ctor.setAccessible(true);
					return ctor.newInstance(args);
				}
			}
		} catch (Exception e) {
			// Failures, including exceptions thrown by the constructor itself, are wrapped with
			// the class name.
			throw new FrameworkRuntimeException("can't instantiate " + clazz.getName(), e);
		}
		throw new FrameworkRuntimeException("no constructor of " + clazz.getName()
				+ " takes " + args.length + " arguments");
	}

	private boolean accepts(Class<?>[] types) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter, and a primitive parameter takes any argument. An
			// Integer for an int parameter then unboxes, while a String for an int parameter fails
			// inside newInstance.
			if (args[i] != null && !types[i].isInstance(args[i]) && !types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}
}
