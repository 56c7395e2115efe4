/*
 * Base for JUnit 3 tests that need the server. setUp starts the singleton when it is not
 * initialised, so the first test pays the start cost and later tests reuse the running server.
 */
package nc.bs.framework.test;

import java.util.Properties;

import junit.framework.TestCase;

import nc.bs.framework.core.State;
import nc.bs.framework.server.BusinessAppServer;

/**
 * Starts the server once, on the home named by nc.server.location, and keeps it running for the
 * following tests.
 */
public abstract class AbstractTestCase extends TestCase {

  @Override
  protected void setUp() throws Exception {
    BusinessAppServer server = BusinessAppServer.getInstance();
    // Only NOT_INIT triggers a start; a server left INITED or STOPPING is not started here.
    if (server.getState() == State.NOT_INIT) {
      Properties props = new Properties();
      props.put("nc.server.location", System.getProperty(
          "nc.server.location", "./"));
      server.init(props);
      server.start();
    }
  }
}
