/*
 * A receiver keeps a message only when accept returns true.
 */
package nc.bs.framework.cluster.itf;

/**
 * Chooses the cluster messages a receiver takes.
 */
public interface ClusterMessageFilter {

	boolean accept(ClusterMessage message);
}
