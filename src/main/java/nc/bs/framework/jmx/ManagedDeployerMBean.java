package nc.bs.framework.jmx;

/**
 * The server's Deployer role as JMX shows it; the role offers nothing yet.
 */
public interface ManagedDeployerMBean {
}
