/*
 * Applies cluster membership changes by updating the node list in ierp/bin/prop.xml under NC home,
 * then notifying registered listeners. Adding and removing are synchronized so their file updates
 * never interleave. Any failure is logged and rethrown as a RuntimeException.
 */
package nc.bs.framework.cluster.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nc.bs.framework.cluster.MemberChangeAcceptor;
import nc.bs.framework.cluster.MemberChangeListener;
import nc.bs.framework.cluster.tool.PropXmlHandler;
import nc.bs.framework.cluster.tool.ServerNodeInfo;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.core.conf.ServerConf;
import nc.bs.logging.Log;

public class MemberChangeAcceptorImpl implements MemberChangeAcceptor {

	/**
	 * A synchronized list, so listeners can be registered from other threads; duplicates are kept
	 * and are notified once per entry.
	 */
	private List<MemberChangeListener> listeners = Collections
			.synchronizedList(new ArrayList<MemberChangeListener>());

	@Override
	public synchronized void addMember(ServerConf conf) {
		try {
			// write node
			ServerNodeInfo info = new ServerNodeInfo();
			info.setName(conf.getName());
			info.setHttp(conf.getHttpEndpointConf());
			info.setHttps(conf.getHttpsEndpointConf());
			File propXml = new File(RuntimeEnv.getInstance()
					.getNCHome(), "ierp/bin/prop.xml");
			PropXmlHandler.addClusterNode(
					propXml, info);
			// notify listeners
			for (MemberChangeListener l : listeners.toArray(new MemberChangeListener[0])) {
				l.memberAdded(conf);
			}
		} catch (Exception e) {
			Log.getInstance(MemberChangeAcceptorImpl.class).error(
					"增加集群节点出错！", e);
			throw new RuntimeException("服务端增加集群节点出错！", e);
		}
	}

	@Override
	public synchronized void removeMember(String serverName) {
		try {
			// write node
			File propXml = new File(RuntimeEnv.getInstance()
					.getNCHome(), "ierp/bin/prop.xml");
			// The file changes before any listener is notified, so a failed write notifies no one.
			PropXmlHandler.removeClusterNode(propXml, serverName);
			// notify listeners
			for (MemberChangeListener l : listeners.toArray(new MemberChangeListener[0])) {
				l.memberRemoved(serverName);
			}
		} catch (Exception e) {
			Log.getInstance(MemberChangeAcceptorImpl.class).error(
					"删除集群节点出错！", e);
			throw new RuntimeException("服务端删除集群节点出错！", e);
		}
	}

	public void addMemberChangeListener(MemberChangeListener l) {
		if (l != null) {
			listeners.add(l);
		}
	}

	public void removeMemberChangeListener(MemberChangeListener l) {
		listeners.remove(l);
	}

}
