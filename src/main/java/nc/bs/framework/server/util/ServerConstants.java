/*
 * Relative paths inside a module folder, grouped by who sees the code: the module's server side
 * alone, the other modules, the clients, or extensions.
 */
package nc.bs.framework.server.util;

import java.net.URL;

/**
 * The layout of a module folder.
 */
public interface ServerConstants {
	/**
	 * A shared zero-length URL array.
	 */
	URL[] EMPTY_URL_ARRAY = new URL[0];

	String MODULE_DEPLOY_XML = "META-INF/module.xml";

	// server side, private to the module
	String PRIVATE_CLASSES = "META-INF/classes";

	String PRIVATE_RESOURCES = "META-INF/resources";

	String PRIVATE_LIB = "META-INF/lib";

	/**
	 * The SERVER_ names hold the same strings as the PRIVATE_ ones, so either name reaches the
	 * same folder.
	 */
	String SERVER_CLASSES = PRIVATE_CLASSES;

	String SERVER_RESOURCES = PRIVATE_RESOURCES;

	String SERVER_LIB = PRIVATE_LIB;

	// public, seen by the other modules
	String CLASSES = "classes";

	String RESOURCES = "resources";

	String LIB = "lib";

	// client side, sent to clients by code sync
	String CLIENT_CLASSES = "client/classes";

	String CLIENT_RESOURCES = "client/resources";

	String CLIENT_LIB = "client/lib";

	// extension code
	String VAR_CLASSES = "var/classes";

	String VAR_LIB = "var/lib";

	String SOURCE = "src";
}
