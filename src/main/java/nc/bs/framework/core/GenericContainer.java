package nc.bs.framework.core;

/**
 * A container of components described by metas of type T.
 */
public interface GenericContainer<T> {
}
