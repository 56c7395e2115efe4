/*
 * Checks two parts of ClusterUtil: loading a message from a location that climbs out of the store
 * folder is refused, and getBrokderServer names the server a broker belongs to. A plain broker
 * object, or a proxy with an ordinary handler, counts as the local server. A proxy backed by
 * ClientProxyImpl reports the server it was built for.
 */
package nc.bs.framework.cluster;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.Test;

import nc.bs.framework.cluster.impl.ClusterUtil;
import nc.bs.framework.cluster.itf.ClusterBroker;
import nc.bs.framework.comn.cli.ClientProxyImpl;
import nc.bs.framework.server.BusinessAppServer;

public class ClusterUtilTest {

	@Test(expected = IllegalArgumentException.class)
	public void locationLeavingTheStoreIsRefused() throws Exception {
		// ../x points outside the store folder ".", so IllegalArgumentException is expected.
		ClusterUtil.loadClusterMessage(new File("."), "../x");
	}

	private static ClusterBroker proxy(InvocationHandler h) {
		return (ClusterBroker) Proxy.newProxyInstance(ClusterBroker.class.getClassLoader(),
				new Class[] { ClusterBroker.class }, h);
	}

	@Test
	public void brokerServer() {
		Properties p = new Properties();
		// This copies nc.server.location from the system properties, so the property must already
		// be set; if it were null, Properties.setProperty would throw NullPointerException.
		p.setProperty("nc.server.location", System.getProperty("nc.server.location"));
		BusinessAppServer.getInstance().init(p);
		assertEquals("server", ClusterUtil.getBrokderServer(new ClusterBroker() {
		}));
		assertEquals("server", ClusterUtil.getBrokderServer(proxy((o, m, a) -> null)));
		// ClientProxyImpl is built with s2 as its first argument, and that name is what the lookup
		// returns.
		assertEquals("s2", ClusterUtil.getBrokderServer(proxy(new ClientProxyImpl("s2", "Broker"))));
	}
}
