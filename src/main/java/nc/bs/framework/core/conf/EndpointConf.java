/*
 * Address and port of one server endpoint, joined into a URL by getURL.
 */
package nc.bs.framework.core.conf;

import java.io.Serializable;

/**
 * An http or https endpoint of a server.
 */
public class EndpointConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;

	private String port;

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

	/**
	 * Subclasses override this to change the scheme that getURL uses.
	 */
	protected String getProtocol() {
		return "http";
	}

	/**
	 * protocol://address[:port]
	 */
	public String getURL() {
		return getProtocol() + "://" + address + (port == null ? "" : ":" + port);
	}
}
