package nc.bs.framework.jmx;

/**
 * The server's Monitor role as JMX shows it; the role offers nothing yet.
 */
public interface ManagedMonitorMBean {
}
