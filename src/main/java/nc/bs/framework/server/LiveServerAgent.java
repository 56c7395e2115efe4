/*
 * Implemented by the server, which reports only itself as alive.
 */
package nc.bs.framework.server;

/**
 * Tells the server instances that are alive.
 */
public interface LiveServerAgent {
    ServerInstance[] getServerInstances();
}
