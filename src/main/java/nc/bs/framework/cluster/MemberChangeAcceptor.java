/*
 * Contract for adding cluster members by configuration and removing them by server name, with
 * listeners told of each change.
 */
package nc.bs.framework.cluster;

import nc.bs.framework.core.conf.ServerConf;

/**
 * Takes a server into the cluster or out of it: writes prop.xml and tells the listeners.
 */
public interface MemberChangeAcceptor {

	void addMember(ServerConf conf);

	void removeMember(String serverName);

	void addMemberChangeListener(MemberChangeListener l);

	void removeMemberChangeListener(MemberChangeListener l);
}
