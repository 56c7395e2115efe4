/*
 * Loaders are added and removed; class and resource lookups take the loader that asks, and
 * loadClassWithout takes one loader to skip.
 */
package nc.bs.framework.loading;

import java.net.URL;

/**
 * Class loaders that find classes and resources through each other.
 */
public interface ClassLoaderRepository {
	Class loadClass(String className, ClassLoader currentLoader)
			throws ClassNotFoundException;

	Class loadClassWithout(ClassLoader skipLoader, String className)
			throws ClassNotFoundException;

	void addClassLoader(ClassLoader loader);

	void removeClassLoader(ClassLoader loader);

	boolean normalMode();

	URL getResource(String name, ClassLoader currentLoader);
}
