/*
 * Stops and then destroys the given server, but only when it is running or starting.
 */
package nc.bs.framework.server;

public class ShutdownThread extends Thread {
    private BusinessAppServer server;

    public ShutdownThread(BusinessAppServer server) {
        this.server = server;
    }

    public void run() {
        // fully qualified: the inherited Thread.State would shadow an import
        if (server.getState() == nc.bs.framework.core.State.RUNING
                || server.getState() == nc.bs.framework.core.State.STARTING) {
            try {
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            server.destroy();
        }
    }
}
