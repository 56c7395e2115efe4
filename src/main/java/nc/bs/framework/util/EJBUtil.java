/*
 * Recognises EJB home objects by reflection and creates session beans through their no-argument
 * create method. The javax.ejb interfaces are looked up by name in the nested Lazy holder, which
 * is built on first use. If a lookup fails, that field and the ones after it stay null, so
 * isInstance throws and each is-check catches it and returns false. createStls finds create on the
 * home's class, narrows a remote home through RMI-IIOP, then invokes create.
 */
package nc.bs.framework.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.rmi.PortableRemoteObject;

public final class EJBUtil {
  static final class Lazy {
    Class EJB_HOME_CLASS;

    Class EJB_LHOME_CLASS; // 本地

    Class EJB_OBJECT_CLASS;

    static Lazy lazy = new Lazy();

    private Lazy() {
      try {
        EJB_HOME_CLASS = Class.forName("javax.ejb.EJBHome");
        EJB_LHOME_CLASS = Class.forName("javax.ejb.EJBLocalHome");
        EJB_OBJECT_CLASS = Class.forName("javax.ejb.EJBObject");
      }
      catch (final Throwable e) {

      }
    }

  }

  private EJBUtil() {
  }

  public static boolean isHome(Object obj) {
    try {
      return obj != null
        && (Lazy.lazy.EJB_HOME_CLASS.isInstance(obj) || Lazy.lazy.EJB_LHOME_CLASS
          .isInstance(obj));
    }
    catch (Throwable t) {
      return false;
    }
  }

  public static boolean isLocalHome(Object obj) {
    try {
      return obj != null && Lazy.lazy.EJB_LHOME_CLASS.isInstance(obj);
    }
    catch (Throwable t) {
      return false;
    }
  }

  public static boolean isRemoteHome(Object obj) {
    try {
      return obj != null && Lazy.lazy.EJB_HOME_CLASS.isInstance(obj);
    }
    catch (Throwable t) {
      return false;
    }
  }

  public static Method getDefCreate(Object homeObj) throws SecurityException,
      NoSuchMethodException {
    // getDeclaredMethod sees only methods declared on the object's own class, not inherited ones,
    // and throws NoSuchMethodException if there is none.
    return homeObj.getClass().getDeclaredMethod("create");
  }

  public static Method getRemove(Object ejbObj) throws SecurityException,
      NoSuchMethodException {
    // getMethod instead searches public methods, inherited ones included.
    return ejbObj.getClass().getMethod("remove");
  }

  public static Object createStls(Object homeObj) throws SecurityException,
      NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    Method m = getDefCreate(homeObj);
    return createStls(homeObj, m);
  }

  public static Object createStls(Object homeObj, Method m)
      throws SecurityException, NoSuchMethodException,
      IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    // Local homes are invoked directly; only remote homes are narrowed first.
    if (isRemoteHome(homeObj)) {
      homeObj =
          PortableRemoteObject.narrow(homeObj, Lazy.lazy.EJB_HOME_CLASS);
    }
    return m.invoke(homeObj);
  }

}
