/*
 * Holds the given Deployer; its MBean interface declares no attributes or operations.
 */
package nc.bs.framework.jmx;

import nc.bs.framework.core.Deployer;

/**
 * Standard MBean over the server's Deployer role.
 */
public class ManagedDeployer implements ManagedDeployerMBean {
	private Deployer deployer;

	public ManagedDeployer(Deployer deployer) {
		this.deployer = deployer;
	}
}
