/*
 * A web server endpoint whose scheme can be set and defaults to http, so getURL can yield https
 * URLs.
 */
package nc.bs.framework.core.conf;

/**
 * A web server of prop.xml, in front of the application servers.
 */
public class WebServerConf extends EndpointConf {
	private static final long serialVersionUID = 1L;

	private String protocol = "http";

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
