/*
 * Defines a lifecycle-managed server that exposes its name, configuration, service cache, JNDI
 * context, deployer, monitor, JMX service and mode. It also keeps a registry of containers, added
 * one at a time and looked up or removed by URL or by port name.
 */
package nc.bs.framework.core;

import java.net.URL;
import java.util.Properties;

import nc.bs.framework.core.conf.Configuration;

/**
 * NC server abstraction.
 */
public interface Server extends LifeCycle {
  /**
   * Return the server name.
   */
  String getServerName();
  
  ServiceCache getServiceCache();
  
  /**
   * Expose Configuration instance.
   */
  Configuration getConfiguration();
  JndiContext getJndiContext();
  
  Deployer getDeployer();
  
  void init(Properties p);
  void destroy();
  
  Monitor getMonitor();
  
  JmxService getJmxService();

  Mode getMode();
  

  void addContainer(Container c);
  
  /**
   * 移除容器
   */
  Container removeContainer(URL container);
  
  Container removeContainer(String portName);
  
  /**
   * Get container by its url.
   */
  Container getContainer(URL container);
  
  /**
   * Getting container in the server by its portName.
   */
  Container getContainer(String portName);
  
  Container[] getContainers();
}
