package nc.bs.framework.core;

/**
 * The server's Monitor role.
 */
public interface Monitor {
}
