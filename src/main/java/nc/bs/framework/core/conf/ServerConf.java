/*
 * Names one server and holds its optional http and https endpoints.
 */
package nc.bs.framework.core.conf;

import java.io.Serializable;

/**
 * One server of prop.xml: the standalone one, a cluster's master or a peer.
 */
public class ServerConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Null when the server has no http endpoint; Configuration.getDefWebServerURL then yields null
	 * for this server.
	 */
	private EndpointConf httpEndpointConf;

	private EndpointConf httpsEndpointConf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EndpointConf getHttpEndpointConf() {
		return httpEndpointConf;
	}

	public void setHttpEndpointConf(EndpointConf httpEndpointConf) {
		this.httpEndpointConf = httpEndpointConf;
	}

	public EndpointConf getHttpsEndpointConf() {
		return httpsEndpointConf;
	}

	public void setHttpsEndpointConf(EndpointConf httpsEndpointConf) {
		this.httpsEndpointConf = httpsEndpointConf;
	}

	/**
	 * Reads the same field as getHttpEndpointConf, so the two getters always agree.
	 */
	public EndpointConf getHttpEndpoint() {
		return httpEndpointConf;
	}

	/**
	 * Likewise shares its field with getHttpsEndpointConf.
	 */
	public EndpointConf getHttpsEndpoint() {
		return httpsEndpointConf;
	}
}
