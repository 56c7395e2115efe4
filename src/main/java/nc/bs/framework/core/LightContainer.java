/*
 * Supplies the class loader for its components and accepts their metas.
 */
package nc.bs.framework.core;

/**
 * A container that components are registered into.
 */
public interface LightContainer {
  ClassLoader getClassLoader();

  void register(Meta meta);
}
