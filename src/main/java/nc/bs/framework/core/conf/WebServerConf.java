package nc.bs.framework.core.conf;

import java.io.Serializable;

/**
 * A web server of prop.xml, in front of the application servers.
 */
public class WebServerConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private String protocol = "http";

	private String address;

	private String port;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getURL() {
		return protocol + "://" + address + (port == null ? "" : ":" + port);
	}
}
