/*
 * Callbacks on membership change: the full configuration on join, only the name on removal.
 */
package nc.bs.framework.cluster;

import nc.bs.framework.core.conf.ServerConf;

/**
 * Told of each server taken into the cluster or out of it.
 */
public interface MemberChangeListener {

	void memberAdded(ServerConf conf);

	void memberRemoved(String serverName);
}
