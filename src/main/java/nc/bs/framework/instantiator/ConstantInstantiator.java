/*
 * Every newInstance call returns the same object, so even a non-singleton component shares it.
 */
package nc.bs.framework.instantiator;

/**
 * Always gives the one object it was made with.
 */
public class ConstantInstantiator implements Instantiator {
	private Object obj;

	public ConstantInstantiator(Object obj) {
		this.obj = obj;
	}

	public Object newInstance() {
		return obj;
	}
}
