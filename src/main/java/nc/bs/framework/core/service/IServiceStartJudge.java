/*
 * Two checks: by bean and run-mode name, or by service name alone.
 */
package nc.bs.framework.core.service;

/**
 * Judges whether a service may start on a server.
 */
public interface IServiceStartJudge {
  boolean canRun(String beanName, String modeName);

  boolean canRun(String serviceName);
}
