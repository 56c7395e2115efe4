/*
 * Maps each service to the set of servers it is assigned to. add builds the map one pair at a time
 * and isAt answers from it; both are synchronized on the instance.
 */
package nc.bs.framework.core.conf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * servicerun.xml: the servers each listed service runs on.
 */
public class ServiceAssignConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean enableBgThread = true;

	private Map<String, Set<String>> servers = new HashMap<String, Set<String>>();

	public boolean isEnableBgThread() {
		return enableBgThread;
	}

	public void setEnableBgThread(boolean enableBgThread) {
		this.enableBgThread = enableBgThread;
	}

	/**
	 * Takes server then service, the reverse of the order isAt uses.
	 */
	public synchronized void add(String server, String service) {
		Set<String> at = servers.get(service);
		if (at == null) {
			at = new HashSet<String>();
			servers.put(service, at);
		}
		// Adding the same pair twice leaves a single entry.
		at.add(server);
	}

	/**
	 * An unlisted service runs anywhere; a listed one only on its servers.
	 */
	public synchronized boolean isAt(String service, String server) {
		Set<String> at = servers.get(service);
		// After add("a", "svc"), isAt("svc", "a") is true, isAt("svc", "b") is false, and any
		// other service gives true.
		return at == null || at.contains(server);
	}
}
