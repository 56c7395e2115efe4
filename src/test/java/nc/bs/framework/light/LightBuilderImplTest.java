/*
 * Drives LightContainerImpl's builder. Components bound by exported interface or by name are read
 * back through getMeta. The builder rejects abstract implementations, exports that are not
 * interfaces, and any call after bindin. JUnit makes a new instance for each test method, so each
 * test gets a fresh container.
 */
package nc.bs.framework.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.core.LightBuilder;
import nc.bs.framework.core.Scope;
import nc.bs.framework.exception.InvalidException;

import org.junit.Test;

public class LightBuilderImplTest {

  private LightContainerImpl container = new LightContainerImpl("m", null, getClass().getClassLoader());

  @Test
  public void bindsNamedAndAliasedComponents() {
    // Exporting List makes its class name the key getMeta looks up, and SINGLETON makes
    // getInstance return the same object on both calls.
    container.newBuilder().export(List.class).to(ArrayList.class).scope(Scope.SINGLETON).bindin(true);
    // No scope is set here, and the test expects getInstance to build a new ArrayList on every
    // call.
    container.newBuilder().name("proto").toClass(ArrayList.class.getName()).bindin();
    LightMetaImpl single = container.getMeta(List.class.getName(), false);
    assertEquals(List.class.getName(), single.getName());
    assertSame(single.getInstance(), single.getInstance());
    LightMetaImpl proto = container.getMeta("proto", false);
    assertNotSame(proto.getInstance(), proto.getInstance());
  }

  @Test
  public void refusesAbstractClassesNonInterfacesAndCallsAfterBindin() {
    LightBuilder b = container.newBuilder().name("x");
    try {
      // AbstractList cannot be instantiated, so binding it as the implementation must throw.
      b.to(AbstractList.class);
      fail();
    } catch (InvalidException e) {
    }
    try {
      // This export is rejected because ArrayList is not an interface, even though List is.
      b.export(new String[] { List.class.getName(), ArrayList.class.getName() });
      fail();
    } catch (InvalidException e) {
    }
    b.to(new ArrayList<Object>()).bindin();
    try {
      b.name("y");
      fail();
    } catch (InvalidException e) {
    }
    // Both rejected calls left the builder unchanged, so the meta bound under x exports no
    // interfaces.
    assertEquals(0, container.getMeta("x", false).getInterfaces().length);
  }
}
