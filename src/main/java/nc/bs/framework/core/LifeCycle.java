/*
 * Paired start and stop, with getState reporting a State value.
 */
package nc.bs.framework.core;

/**
 * Something that starts and stops.
 */
public interface LifeCycle {
  void start() throws Exception;

  void stop() throws Exception;

  State getState();
}
