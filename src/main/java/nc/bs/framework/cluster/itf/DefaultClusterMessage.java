/*
 * Keeps a message id and a list of uniquely named headers in insertion order. The header methods
 * lock the instance, so two concurrent adds cannot both pass the duplicate check for the same
 * name.
 */
package nc.bs.framework.cluster.itf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cluster message a sender makes: an id and headers in the order added.
 */
public class DefaultClusterMessage implements ClusterMessage, Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;

	private List<ClusterMessageHeader> headers = new ArrayList<ClusterMessageHeader>();

	public DefaultClusterMessage(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessateId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * False when a header of that name is already there (that one stays).
	 */
	public synchronized boolean addHeader(ClusterMessageHeader header) {
		// getHeader also locks this instance; the lock is reentrant, so the nested call does not
		// block.
		if (getHeader(header.getName()) != null) {
			return false;
		}
		return headers.add(header);
	}

	public boolean addHeader(String name, String value) {
		return addHeader(new ClusterMessageHeader(name, value));
	}

	public synchronized ClusterMessageHeader getHeader(String headerName) {
		for (ClusterMessageHeader h : headers) {
			// Names match case-sensitively, so Type and type are two separate headers.
			if (h.getName().equals(headerName)) {
				return h;
			}
		}
		return null;
	}

	public synchronized ClusterMessageHeader[] getHeaders() {
		// Returns a copy, so later adds do not show up in an array already handed out.
		return headers.toArray(new ClusterMessageHeader[headers.size()]);
	}

	public String getHeaderValue(String name) {
		ClusterMessageHeader h = getHeader(name);
		// Gives null both when the header is missing and when its value is null.
		return h == null ? null : h.getValue();
	}

	public boolean checkValid() {
		return true;
	}

	public String toString() {
		return "ClusterMessage[" + messageId + ", " + headers + "]";
	}
}
