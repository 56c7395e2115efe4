package nc.bs.framework.cluster.itf;

/**
 * The broker of a server that passes cluster messages on; a remote one is reached through a
 * component proxy bound to its server.
 */
public interface ClusterBroker {
}
