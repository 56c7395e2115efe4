/*
 * Contract for cluster messages: an id, headers looked up by name, and a validity check a receiver
 * makes before reading.
 */
package nc.bs.framework.cluster.itf;

/**
 * A message sent between the servers of a cluster: an id and named headers.
 */
public interface ClusterMessage {

	String getMessageId();

	void setMessateId(String messageId);

	boolean addHeader(ClusterMessageHeader header);

	boolean addHeader(String name, String value);

	ClusterMessageHeader getHeader(String headerName);

	ClusterMessageHeader[] getHeaders();

	String getHeaderValue(String name);

	/**
	 * Whether the message can be read.
	 */
	boolean checkValid();
}
