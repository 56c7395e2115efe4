/*
 * Checks the server started by AloneTestCase. Components are looked up by name or by type, and a
 * new component is registered into a module while the server runs. Unknown module names and
 * unknown component names must fail. A locator chosen through properties finds module components.
 * The second test expects ClusterEcho to be found again, so each test starts with a running
 * server.
 */
package nc.bs.framework.server;

import java.util.Properties;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.common.RegistService;
import nc.bs.framework.core.Server;
import nc.bs.framework.core.State;
import nc.bs.framework.core.service.ClusterEchoImpl;
import nc.bs.framework.core.service.IClusterEcho;
import nc.bs.framework.exception.ComponentException;
import nc.bs.framework.test.AloneTestCase;

public class BusinessAppServerTest extends AloneTestCase {

  public void testStartLookupRegisterStop() throws Exception {
    assertEquals(State.RUNING, server.getState());
    IClusterEcho echo = (IClusterEcho) locator.lookup("ClusterEcho");
    // The echo reply carries the server's cluster view, and in this one-server setup the server
    // reports itself as master and single.
    assertTrue(echo.echo("hi").contains("[server=server, master=true, single=true"));
    assertSame(server, locator.lookup(Server.class));

    RegistService regist = locator.lookup(RegistService.class);
    // Registers Echo2 in module example, with IClusterEcho as its one exported interface and
    // ClusterEchoImpl as its class.
    regist.registComponent("example", "Echo2", 0, new String[] { IClusterEcho.class.getName() },
        ClusterEchoImpl.class.getName(), true, false, false);
    assertTrue(locator.lookup("Echo2") instanceof ClusterEchoImpl);
    try {
      // The same call with an unknown module name is expected to throw ComponentException.
      regist.registComponent("nosuch", "X", 0, null, ClusterEchoImpl.class.getName(), true, false, false);
      fail();
    } catch (ComponentException e) {
    }
    try {
      locator.lookup("nosuch");
      fail();
    } catch (ComponentException e) {
    }

    Properties props = new Properties();
    // nc.locator.provider picks the locator class and nc.targetModule the module it searches, so a
    // new locator finds the Echo2 registered above.
    props.setProperty("nc.locator.provider", ModuleNCLocator.class.getName());
    props.setProperty("nc.targetModule", "example");
    assertTrue(NCLocator.getInstance(props).lookup("Echo2") instanceof ClusterEchoImpl);
  }

  public void testServerRestartsForTheNextTest() throws Exception {
    assertNotNull(locator.lookup("ClusterEcho"));
  }
}
