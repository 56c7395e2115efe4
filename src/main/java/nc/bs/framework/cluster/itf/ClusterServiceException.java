/*
 * Checked exception for a failed cluster service, carrying only a message.
 */
package nc.bs.framework.cluster.itf;

/**
 * A cluster service can't do its work.
 */
public class ClusterServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClusterServiceException(String message) {
		super(message);
	}
}
