/*
 * Resolves classes and resources across a list of registered class loaders and caches the results
 * by name. The caches are synchronized maps whose values are weakly held. loadClass first tries
 * the caller's own loader, then each other registered loader in registration order, then the
 * thread context loader, and finally the primitive names. getResource follows the same order:
 * caller's loader, other registered loaders, then the context loader. A RepositoryClassLoader is
 * always queried through its local methods so the lookup does not re-enter this repository.
 * Loaders join and leave through addClassLoader and removeClassLoader. normalMode is only stored
 * here; BasicRepositoryClassLoader reads it to decide whether to route through the repository.
 */
package nc.bs.framework.loading;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.granite.lang.util.WeakValueMap;

public class BasicClassLoaderRepository implements ClassLoaderRepository {

	/**
	 * Maps primitive names and one-dimensional primitive array names, such as "int[]", to their
	 * Class objects. ClassLoader.loadClass does not accept names like these.
	 */
	private static HashMap<String, Class> nativeClassMap = new HashMap<String, Class>();

	/**
	 * Registration order is search order; the first loader that finds a name wins.
	 */
	protected Vector<ClassLoader> loaders = new Vector<ClassLoader>();
	private boolean normalMode = true;
	static {
		nativeClassMap.put("boolean", boolean.class);
		nativeClassMap.put("byte", byte.class);
		nativeClassMap.put("char", char.class);
		nativeClassMap.put("double", double.class);
		nativeClassMap.put("float", float.class);
		nativeClassMap.put("int", int.class);
		nativeClassMap.put("long", long.class);
		nativeClassMap.put("short", short.class);
		nativeClassMap.put("void", void.class);
		nativeClassMap.put("boolean[]", boolean[].class);
		nativeClassMap.put("byte[]", byte[].class);
		nativeClassMap.put("char[]", char[].class);
		nativeClassMap.put("double[]", double[].class);
		nativeClassMap.put("float[]", float[].class);
		nativeClassMap.put("int[]", int[].class);
		nativeClassMap.put("long[]", long[].class);
		nativeClassMap.put("short[]", short[].class);
	}

	public BasicClassLoaderRepository() {
		normalMode = true;
	}

	public BasicClassLoaderRepository(boolean normalMode) {
		this.normalMode = normalMode;

	}

	/**
	 * these classes are weak referenced.
	 */
	private Map<String, Class> classes = Collections
			.synchronizedMap(new WeakValueMap());

	/**
	 * A miss is never cached, so a missing resource is searched for again on every call.
	 */
	private Map<String, URL> resources = Collections
			.synchronizedMap(new WeakValueMap());

	@Override
	public Class loadClass(String className, ClassLoader currentLoader)
			throws ClassNotFoundException {

		// The cache is keyed only by name. After "a.B" is cached from one loader, every caller
		// gets that class, whichever loader it passes.
		Class cached = classes.get(className);
		if (cached != null)
			return cached;

		Class clazz = null;

		// try to load class by the current loader first.
		if (currentLoader != null) {

			try {
				// The local call stops a RepositoryClassLoader in non-normal mode from calling
				// back into this repository.
				if (currentLoader instanceof RepositoryClassLoader) {
					clazz = ((RepositoryClassLoader) currentLoader)
							.loadClassLocally(className, false);
				} else {
					clazz = currentLoader.loadClass(className);
				}
			} catch (ClassNotFoundException e) {
			}
		}

		if (clazz == null) {
			// loadClassWithout throws instead of returning null, so a total miss propagates as
			// ClassNotFoundException and nothing is cached.
			clazz = this.loadClassWithout(currentLoader, className);
		}
		if (clazz != null) {
			classes.put(className, clazz);
		}
		return clazz;
	}

	/**
	 * scan the class in all class loaders and this thread's context class
	 * loader,except theSkip
	 * 
	 */
	@Override
	public Class loadClassWithout(ClassLoader skipLoader, String className)
			throws ClassNotFoundException {

		Class clazz = null;

		// the thread context class loader is searched last, unless it is
		// one of the registered loaders.

		ClassLoader ctxLoader = Thread.currentThread()
				.getContextClassLoader();

		boolean skipCtxLoader = false;

		for (Iterator it = loaders.iterator(); it.hasNext() && clazz == null;) {

			ClassLoader cl = (ClassLoader) it.next();
			if (cl == skipLoader)
				continue;
			try {
				if (cl instanceof RepositoryClassLoader) {
					clazz = ((RepositoryClassLoader) cl).loadClassLocally(
							className, false);
				} else {
					clazz = cl.loadClass(className);
				}
				// This is set only when the context loader succeeded. A registered context loader
				// that threw is tried again below through its full loadClass.
				if (cl == ctxLoader) {
					skipCtxLoader = true;
				}

			} catch (ClassNotFoundException e) {
			}
		}
		// The context loader is also skipped when it is the loader the caller asked to exclude.
		if (ctxLoader != null && ctxLoader != skipLoader && !skipCtxLoader && clazz == null) {
			try {
				clazz = ctxLoader.loadClass(className);
			} catch (ClassNotFoundException e) {
			}
		}

		if (clazz != null)
			return clazz;

		if (clazz == null) {
			// Primitives come last: "int" becomes int.class only after every loader has missed.
			clazz = getNativeClassForName(className);
		}
		if (clazz != null)
			return clazz;

		throw new ClassNotFoundException(className);

	}

	@Override
	public void addClassLoader(ClassLoader loader) {
		loaders.add(loader);

	}

	@Override
	public void removeClassLoader(ClassLoader loader) {
		loaders.remove(loader);
	}

	/**
	 * Returns the primitive or primitive array class for the given name, or
	 * null if there is none.
	 */
	public static final Class getNativeClassForName(String className) {
		return nativeClassMap.get(className);
	}

	@Override
	public boolean normalMode() {
		return this.normalMode;
	}

	/**
	 * get resource in all current classloaders
	 */
	@Override
	public java.net.URL getResource(String name, ClassLoader currentLoader) {
		java.net.URL url = resources.get(name);
		if (url != null) {
			return url;
		}
		// Unlike loadClass, exceptions from the loaders are not caught here; a hit from the
		// current loader skips the loop because of its url == null condition.
		if (currentLoader != null) {
			if (currentLoader instanceof RepositoryClassLoader) {
				url = ((RepositoryClassLoader) currentLoader)
						.getResourceLocally(name);
			} else
				url = currentLoader.getResource(name);

		}
		ClassLoader ctxLoader = Thread.currentThread()
				.getContextClassLoader();

		boolean skipCtxLoader = false;
		for (java.util.Iterator it = loaders.iterator(); it.hasNext()
				&& url == null;) {
			ClassLoader cl = (ClassLoader) it.next();
			if (currentLoader != cl) {
				if (cl instanceof RepositoryClassLoader) {
					url = ((RepositoryClassLoader) cl).getResourceLocally(name);
				} else
					url = cl.getResource(name);
			}
			// This is set as soon as the context loader is reached in the list, even when it was
			// skipped as the current loader, so it is not asked a second time.
			if (cl == ctxLoader) {
				skipCtxLoader = true;
			}
		}
		if (ctxLoader != null && !skipCtxLoader && url == null) {
			url = ctxLoader.getResource(name);
		}
		if (url != null) {
			resources.put(name, url);
		}
		return url;
	}

}
