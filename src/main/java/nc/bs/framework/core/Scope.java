/*
 * The component scopes a LightBuilder can be given.
 */
package nc.bs.framework.core;

public enum Scope {
  SINGLETON, PROTOTYPE
}
