/*
 * The states that LifeCycle.getState reports, declared from NOT_INIT through STOPPING.
 */
package nc.bs.framework.core;

/**
 * The states of a life cycle.
 */
public enum State {
  NOT_INIT, INITED, STARTING, RUNING, STOPPING
}
