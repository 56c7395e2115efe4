/*
 * Carries a component's name, module and interface names as a serializable value. The array is
 * stored and returned as given, so the caller's later changes to it show through.
 */
package nc.bs.framework.common;

import java.io.Serializable;

/**
 * What a naming context tells of one component.
 */
public class ComponentMetaVO implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;

  private String module;

  private String[] interfaces;

  public ComponentMetaVO(String name, String module, String[] interfaces) {
    this.name = name;
    this.module = module;
    this.interfaces = interfaces;
  }

  public String getName() {
    return name;
  }

  public String getModule() {
    return module;
  }

  public String[] getInterfaces() {
    return interfaces;
  }
}
