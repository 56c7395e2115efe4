// Stand-in for the maker's outside library (not served by any registry): the servers of prop.xml's domain.
package nc.bs.mw.domain.info;

public class DomainInfo {
	private final ServerInfo[] servers;

	DomainInfo(ServerInfo[] servers) {
		this.servers = servers;
	}

	// In document order: the single server, or the cluster's mgr and peers.
	public ServerInfo[] getServers() {
		return servers;
	}
}
