package nc.bs.framework.core;

/**
 * The server's Deployer role.
 */
public interface Deployer {
}
