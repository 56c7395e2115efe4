/*
 * Test base that starts the BusinessAppServer and builds a module-scoped NCLocator through the
 * ModuleNCLocator provider. Any failure from init is swallowed, so start still runs when the
 * server has been initialized before.
 */
package nc.bs.framework.test;

import java.util.Properties;

import junit.framework.TestCase;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.server.BusinessAppServer;

public class ModuleAloneTestCase extends TestCase {

  protected BusinessAppServer server;

  protected NCLocator locator;

  @Override
  protected void setUp() throws Exception {
    server = BusinessAppServer.getInstance();
    try {
      Properties props = new Properties();
      props.put("nc.server.location", System.getProperty(
          "nc.server.location", "./"));
      server.init(props);
    } catch (Throwable e) {
    }
    server.start();
    Properties locatorProps = new Properties();
    locatorProps.setProperty("nc.targetModule", getModule());
    locatorProps.setProperty("nc.locator.provider",
        "nc.bs.framework.server.ModuleNCLocator");
    locator = NCLocator.getInstance(locatorProps);
  }

  /**
   * If the nc.module system property is unset this returns null, and Properties.setProperty in
   * setUp then throws NullPointerException.
   */
  protected String getModule() {
    return System.getProperty("nc.module");
  }
}
