/*
 * One string in and one out, so a round trip through the cluster can be checked.
 */
package nc.bs.framework.core.service;

/**
 * Tells which server answers, for testing a cluster's connections.
 */
public interface IClusterEcho {
  String echo(String message);
}
