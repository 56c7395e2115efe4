/*
 * Exposes a Server's name, state and mode as strings; String.valueOf turns a null state or mode
 * into "null" rather than failing.
 */
package nc.bs.framework.jmx;

import nc.bs.framework.core.Server;

/**
 * Standard MBean over a server; values are read at each call.
 */
public class ManagedServer implements ManagedServerMBean {
	private Server server;

	public ManagedServer(Server server) {
		this.server = server;
	}

	public String getServerName() {
		return server.getServerName();
	}

	public String getState() {
		return String.valueOf(server.getState());
	}

	public String getMode() {
		return String.valueOf(server.getMode());
	}
}
