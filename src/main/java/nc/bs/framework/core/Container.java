/*
 * One module's container: registration, metas, its name and location, and a builder.
 */
package nc.bs.framework.core;

import java.net.URL;

/**
 * The components of one module.
 */
public interface Container extends LightContainer, GenericContainer<Meta> {
  LightBuilder newBuilder();

  /**
   * The module name.
   */
  String getName();

  URL getURL();
}
