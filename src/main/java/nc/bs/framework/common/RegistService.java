package nc.bs.framework.common;

import nc.bs.framework.exception.ComponentException;

/**
 * Registers a component into a deployed module.
 */
public interface RegistService {
  void registComponent(String moduleName, String name, int pri, String[] itfNames, String impName, boolean singleton,
      boolean remote, boolean supportAlias) throws ComponentException;
}
