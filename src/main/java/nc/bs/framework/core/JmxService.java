/*
 * Registers and unregisters MBeans under object names; isRegisted tells whether a name is taken.
 */
package nc.bs.framework.core;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * The server's access to JMX.
 */
public interface JmxService {
  ObjectInstance registerMBean(Object obj, ObjectName name);

  void unregisterMBean(ObjectName name);

  boolean isRegisted(ObjectName name);

  MBeanServer getMBeanServer();
}
