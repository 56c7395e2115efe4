/*
 * Static shortcut to the singleton server's configuration, which is null before init and after
 * destroy.
 */
package nc.bs.framework.server;

import nc.bs.framework.core.conf.Configuration;

/**
 * The running server's configuration.
 */
public class ServerConfiguration {
    public static Configuration getServerConfiguration() {
        return BusinessAppServer.getInstance().getConfiguration();
    }
}
