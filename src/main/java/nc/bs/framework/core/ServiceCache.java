package nc.bs.framework.core;

/**
 * The server's ServiceCache role.
 */
public interface ServiceCache {
}
