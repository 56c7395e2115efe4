package nc.bs.framework.core;

/**
 * The server's JndiContext role.
 */
public interface JndiContext {
}
