/*
 * Checks that EJBUtil.createStls calls a public create() declared on the object's own class, and
 * that such a plain object is not seen as any kind of EJB home. A create() that is only inherited
 * makes createStls throw NoSuchMethodException.
 */
package nc.bs.framework.util;

import junit.framework.TestCase;

public class EJBUtilTest extends TestCase {
  public static class Home {
    /**
     * Returns a fixed string, so the test can tell that createStls's result came from this method.
     */
    public Object create() {
      return "bean";
    }
  }

  public static class SubHome extends Home {
  }

  public void testCreateStls() throws Exception {
    assertEquals("bean", EJBUtil.createStls(new Home()));
    assertFalse(EJBUtil.isHome(new Home()) || EJBUtil.isLocalHome(new Home())
        || EJBUtil.isRemoteHome(new Home()));
    // only a create() the runtime class declares itself is taken
    try {
      EJBUtil.createStls(new SubHome());
      fail();
    } catch (NoSuchMethodException e) {
    }
  }
}
