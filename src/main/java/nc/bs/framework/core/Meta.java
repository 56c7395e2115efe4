/*
 * Gives a component's name and the interfaces it exports.
 */
package nc.bs.framework.core;

/**
 * Describes one component of a container.
 */
public interface Meta {
  String getName();

  Class[] getInterfaces();
}
