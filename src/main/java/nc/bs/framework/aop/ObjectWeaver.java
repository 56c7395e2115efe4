/*
 * Single-method hook that returns the given object or a replacement for it.
 */
package nc.bs.framework.aop;

/**
 * Weaves an object, returning it or an object that stands for it.
 */
public interface ObjectWeaver {
	Object weave(Object object);
}
