/*
 * Serializable bean naming a cluster member and its endpoints as PropXmlHandler writes them. A
 * null name, http or https value is left out of the peer element.
 */
package nc.bs.framework.cluster.tool;

import java.io.Serializable;

import nc.bs.framework.core.conf.EndpointConf;

/**
 * A cluster member as written to prop.xml: its name and its http and https endpoints.
 */
public class ServerNodeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private EndpointConf http;

	private EndpointConf https;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EndpointConf getHttp() {
		return http;
	}

	public void setHttp(EndpointConf http) {
		this.http = http;
	}

	public EndpointConf getHttps() {
		return https;
	}

	public void setHttps(EndpointConf https) {
		this.https = https;
	}
}
