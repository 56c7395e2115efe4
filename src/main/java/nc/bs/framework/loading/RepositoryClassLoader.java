/*
 * Local class and resource lookups for the repository, plus destroy, which
 * LightContainerImpl.destroy calls.
 */
package nc.bs.framework.loading;

import java.net.URL;

/**
 * A class loader of a ClassLoaderRepository, asked locally by the repository.
 */
public interface RepositoryClassLoader {
	Class loadClassLocally(String name, boolean resolve)
			throws ClassNotFoundException;

	URL getResourceLocally(String name);

	void destroy();
}
