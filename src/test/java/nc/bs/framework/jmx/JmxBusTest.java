/*
 * Checks that the server started by AloneTestCase has its three JmxBus MBeans on the platform
 * MBean server. Registering under a taken name replaces the bean there. Stopping the server
 * unregisters only the names JmxBus registered itself.
 */
package nc.bs.framework.jmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import nc.bs.framework.test.AloneTestCase;

public class JmxBusTest extends AloneTestCase {

  public void testServerExportedWhileRunning() throws Exception {
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    JmxBus jmx = (JmxBus) server.getJmxService();
    // Index 0 is the server bean, whose ServerName and State attributes are read below; index 2 is
    // the name reused to show replacement.
    ObjectName[] names = { jmx.bizServerObjectName, jmx.deployerObjectName, jmx.monitorObjectName };
    for (ObjectName n : names) {
      assertTrue(n.toString(), mbs.isRegistered(n));
    }
    assertEquals("server", mbs.getAttribute(names[0], "ServerName"));
    assertEquals("RUNING", mbs.getAttribute(names[0], "State"));

    // a second register under a taken name replaces the MBean there
    assertNotNull(jmx.registerMBean(new ManagedServer(server), names[2]));
    assertEquals("server", mbs.getAttribute(names[2], "ServerName"));
    // names JmxBus did not register outlive its stop
    ObjectName other = new ObjectName("test:name=other");
    // This bean is registered straight on the platform server, not through JmxBus, so stopping the
    // server must leave it registered.
    mbs.registerMBean(new ManagedMonitor(server), other);

    server.stop();
    for (ObjectName n : names) {
      assertFalse(n.toString(), mbs.isRegistered(n));
    }
    assertTrue(mbs.isRegistered(other));
  }
}
