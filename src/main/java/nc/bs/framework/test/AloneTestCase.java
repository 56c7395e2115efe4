/*
 * Base JUnit case that starts one BusinessAppServer in the "outjavaee" mode before each test and
 * stops it after each test. setUp initializes, starts and fetches the locator only while the
 * server is still NOT_INIT, so on any other state the locator field stays as it was; tearDown
 * stops the server and clears the locator.
 */
package nc.bs.framework.test;

import java.util.Properties;

import junit.framework.TestCase;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.State;
import nc.bs.framework.server.BusinessAppServer;

/**
 * 这是系统级的测试类，在所有组件都进行初始化
 */
public class AloneTestCase extends TestCase {
  protected BusinessAppServer server;

  protected NCLocator locator;

  @Override
  protected void setUp() throws Exception {
    server = BusinessAppServer.getInstance();
    if (server.getState() == State.NOT_INIT) {
      Properties props = new Properties();
      props.put("nc.server.location", System.getProperty(
          "nc.server.location", "./"));
      props.put("nc.server.mode",
          "outjavaee");
      server.init(props);
      server.start();
      locator = NCLocator.getInstance();
    }
  }

  @Override
  protected void tearDown() throws Exception {
    server.stop();
    locator = null;
  }

  public NCLocator getLocator() {
    return locator;
  }

  public BusinessAppServer getServer() {
    return server;
  }
}
