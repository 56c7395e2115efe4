package nc.bs.framework.core;

/**
 * Marks a component that is still being constructed.
 */
public interface Resolvable {
}
