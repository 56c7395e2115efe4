/*
 * Holds the given Monitor; its MBean interface declares no attributes or operations.
 */
package nc.bs.framework.jmx;

import nc.bs.framework.core.Monitor;

/**
 * Standard MBean over the server's Monitor role.
 */
public class ManagedMonitor implements ManagedMonitorMBean {
	private Monitor monitor;

	public ManagedMonitor(Monitor monitor) {
		this.monitor = monitor;
	}
}
