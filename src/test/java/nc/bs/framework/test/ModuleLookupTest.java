/*
 * Binds a component in module example's own container. The module-scoped locator from
 * ModuleAloneTestCase must find it, while the global NCLocator must not.
 */
package nc.bs.framework.test;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.service.ClusterEchoImpl;
import nc.bs.framework.core.service.IClusterEcho;
import nc.bs.framework.exception.ComponentException;

public class ModuleLookupTest extends ModuleAloneTestCase {

  @Override
  protected void setUp() throws Exception {
    // Must be set before super.setUp runs, so the locator is built for module example.
    System.setProperty("nc.module", "example");
    super.setUp();
  }

  public void testFindsModulePrivateComponent() {
    server.getContainer("example").newBuilder().name("PrivEcho").export(IClusterEcho.class)
        .to(ClusterEchoImpl.class).bindin();
    assertTrue(locator.lookup("PrivEcho") instanceof ClusterEchoImpl);
    try {
      NCLocator.getInstance().lookup("PrivEcho");
      fail();
    } catch (ComponentException e) {
    }
  }
}
