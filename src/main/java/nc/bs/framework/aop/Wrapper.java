/*
 * Lets a wrapping object be handed the object it wraps.
 */
package nc.bs.framework.aop;

/**
 * An object that wraps another one.
 */
public interface Wrapper {
	void setWrapping(Object wrapping);
}
