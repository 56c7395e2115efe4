/*
 * Name and value pair with no setters. toString prints name=value, which DefaultClusterMessage's
 * toString shows for each header.
 */
package nc.bs.framework.cluster.itf;

import java.io.Serializable;

/**
 * A named header of a cluster message.
 */
public class ClusterMessageHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	public ClusterMessageHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
