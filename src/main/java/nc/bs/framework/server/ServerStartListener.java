/*
 * Ties the server's lifecycle to the web application's. Startup copies two system properties into
 * init and then starts the server; shutdown stops it and then destroys it.
 */
package nc.bs.framework.server;

import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import nc.bs.framework.common.RuntimeEnv;

/**
 * Starts the server with the web application, on the home named by the system property
 * nc.server.location (in the mode nc.server.mode when set), and stops it with the web
 * application.
 */
public class ServerStartListener implements ServletContextListener {
    public void contextInitialized(ServletContextEvent sce) {
        Properties props = new Properties();
        props.setProperty(RuntimeEnv.SERVER_LOCATION_PROPERTY,
                System.getProperty(RuntimeEnv.SERVER_LOCATION_PROPERTY, "./"));
        // The mode is passed only when set, so init otherwise applies its own default.
        if (System.getProperty("nc.server.mode") != null) {
            props.setProperty("nc.server.mode", System.getProperty("nc.server.mode"));
        }
        BusinessAppServer server = BusinessAppServer.getInstance();
        try {
            server.init(props);
            server.start();
        } catch (Exception e) {
            // Wrapped in an unchecked exception, since this listener method cannot throw checked
            // ones; the failure then reaches the servlet container.
            throw new IllegalStateException("server start error", e);
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        BusinessAppServer server = BusinessAppServer.getInstance();
        try {
            server.stop();
        } catch (Exception e) {
            // A failed stop is only logged, so destroy still runs and drops the configuration.
            sce.getServletContext().log("server stop error", e);
        }
        server.destroy();
    }
}
