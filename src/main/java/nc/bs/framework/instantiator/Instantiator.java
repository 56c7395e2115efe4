/*
 * Supplies a component's instance; LightMetaImpl calls it once for singletons and on every call
 * otherwise.
 */
package nc.bs.framework.instantiator;

/**
 * Makes the instance of a component.
 */
public interface Instantiator {
	Object newInstance();
}
