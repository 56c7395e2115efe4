/*
 * Three string getters, so JMX shows three read-only attributes.
 */
package nc.bs.framework.jmx;

/**
 * The server as JMX shows it: read-only attributes.
 */
public interface ManagedServerMBean {
	String getServerName();

	String getState();

	String getMode();
}
