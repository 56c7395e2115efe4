/*
 * Abstract component lookup. The subclass named in the properties is created and initialised on
 * each getInstance call, and lookup by class goes through lookup by name.
 */
package nc.bs.framework.common;

import java.util.Properties;

import nc.bs.framework.exception.ComponentException;

/**
 * Finds components by name or by the name of their interface.
 */
public abstract class NCLocator {
  public static final String LOCATOR_PROVIDER_PROPERTY = "nc.locator.provider";

  private static final String DEFAULT_PROVIDER = "nc.bs.framework.server.RemoteNCLocator";

  public static NCLocator getInstance() {
    return getInstance(new Properties());
  }

  /**
   * The locator of the class named by nc.locator.provider, RemoteNCLocator by default.
   */
  public static NCLocator getInstance(Properties props) {
    String provider = props.getProperty(LOCATOR_PROVIDER_PROPERTY, DEFAULT_PROVIDER);
    NCLocator locator;
    try {
      // A fresh locator is built on every call through the no-arg constructor. Any failure,
      // including a class that is not an NCLocator, becomes a ComponentException before init runs.
      locator = (NCLocator) Class.forName(provider).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      throw new ComponentException(provider, "can't create the locator", e);
    }
    locator.init(props);
    return locator;
  }

  protected abstract void init(Properties props);

  public abstract Object lookup(String name) throws ComponentException;

  @SuppressWarnings("unchecked")
  public <T> T lookup(Class<T> clazz) throws ComponentException {
    // Looks up under the fully qualified interface name. The cast is unchecked, so a component of
    // another type fails only where the caller uses the result.
    return (T) lookup(clazz.getName());
  }
}
