/*
 * Holds the parsed prop.xml and servicerun.xml settings and works out this server's place from
 * them. getServerName feeds isMaster, getCurrentServerConf and getDefWebServerURL, so setting
 * nc.server.name changes all of them. The list getters return new arrays.
 */
package nc.bs.framework.core.conf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's configuration: prop.xml and servicerun.xml.
 */
public class Configuration implements Serializable {
	private static final long serialVersionUID = 1L;

	private String version;

	private boolean hotDeploy;

	private boolean encoded;

	private ServerConf serverConf;

	private ClusterConf clusterConf;

	private List<DataSourceConf> dataSourceConfs = new ArrayList<DataSourceConf>();

	private List<WebServerConf> webServerConfs = new ArrayList<WebServerConf>();

	private ServiceAssignConf serviceAssignConf;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isHotDeploy() {
		return hotDeploy;
	}

	public void setHotDeploy(boolean hotDeploy) {
		this.hotDeploy = hotDeploy;
	}

	public boolean isEncoded() {
		return encoded;
	}

	public void setEncoded(boolean encoded) {
		this.encoded = encoded;
	}

	public ServerConf getServerConf() {
		return serverConf;
	}

	public void setServerConf(ServerConf serverConf) {
		this.serverConf = serverConf;
	}

	public ClusterConf getClusterConf() {
		return clusterConf;
	}

	public void setClusterConf(ClusterConf clusterConf) {
		this.clusterConf = clusterConf;
	}

	public void addDataSourceConf(DataSourceConf conf) {
		dataSourceConfs.add(conf);
	}

	public DataSourceConf[] getDataSourceConfs() {
		return dataSourceConfs.toArray(new DataSourceConf[dataSourceConfs.size()]);
	}

	public void addWebServerConf(WebServerConf conf) {
		webServerConfs.add(conf);
	}

	public WebServerConf[] getWebServerConfs() {
		return webServerConfs.toArray(new WebServerConf[webServerConfs.size()]);
	}

	public ServiceAssignConf getServiceAssignConf() {
		return serviceAssignConf;
	}

	public void setServiceAssignConf(ServiceAssignConf serviceAssignConf) {
		this.serviceAssignConf = serviceAssignConf;
	}

	/**
	 * System property nc.server.name, else the standalone server's, else the cluster master's.
	 */
	public String getServerName() {
		String name = System.getProperty("nc.server.name");
		// An empty property counts as unset and falls through to the configured names.
		if (name != null && name.length() > 0) {
			return name;
		}
		// When both a standalone and a cluster entry exist, the standalone name wins.
		if (serverConf != null) {
			return serverConf.getName();
		}
		if (clusterConf != null && clusterConf.getMaster() != null) {
			return clusterConf.getMaster().getName();
		}
		return null;
	}

	public boolean isSingle() {
		// Standalone means only that no cluster entry exists, whether or not serverConf is set.
		return clusterConf == null;
	}

	public boolean isMaster() {
		// A standalone server is always master; in a cluster, the property "s2" against master
		// "s1" gives false.
		return isSingle()
				|| clusterConf.getMaster().getName().equals(getServerName());
	}

	/**
	 * This server's entry: the standalone server, or the cluster member of this server's name.
	 */
	public ServerConf getCurrentServerConf() {
		if (isSingle()) {
			return serverConf;
		}
		if (isMaster()) {
			return clusterConf.getMaster();
		}
		// Peers are searched in the order added; the first one with this server's name wins, and
		// null means none matched.
		for (ServerConf peer : clusterConf.getPeers()) {
			if (peer.getName().equals(getServerName())) {
				return peer;
			}
		}
		return null;
	}

	public boolean isServiceConfigAt(String serviceName, String serverName) {
		// Without servicerun.xml, every service may run on every server.
		return serviceAssignConf == null
				|| serviceAssignConf.isAt(serviceName, serverName);
	}

	/**
	 * The first web server's URL, else this server's http endpoint.
	 */
	public String getDefWebServerURL() {
		// Web servers take precedence: if any are configured, the first one added is used even
		// when this server has its own http endpoint.
		if (!webServerConfs.isEmpty()) {
			return webServerConfs.get(0).getURL();
		}
		ServerConf sc = getCurrentServerConf();
		// No matching server entry, or no http endpoint, gives a null URL rather than an
		// exception.
		EndpointConf http = sc == null ? null : sc.getHttpEndpointConf();
		return http == null ? null : http.getURL();
	}
}
