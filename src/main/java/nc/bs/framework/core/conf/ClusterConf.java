/*
 * Holds one cluster of prop.xml. Configuration treats a missing cluster as a standalone server,
 * and compares the master's name against the current server name.
 */
package nc.bs.framework.core.conf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cluster of prop.xml: its master and peers.
 */
public class ClusterConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	private String protocol;

	private ServerConf master;

	private List<ServerConf> peers = new ArrayList<ServerConf>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public ServerConf getMaster() {
		return master;
	}

	public void setMaster(ServerConf master) {
		this.master = master;
	}

	public void addPeer(ServerConf peer) {
		peers.add(peer);
	}

	/**
	 * Copies the peers into a new array in the order they were added, so changes to the array
	 * leave the peers unchanged.
	 */
	public ServerConf[] getPeers() {
		return peers.toArray(new ServerConf[peers.size()]);
	}
}
