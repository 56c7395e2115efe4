/*
 * A URLClassLoader that registers with the repository when constructed and leaves it on destroy.
 * In normal mode, class and resource lookups behave like a plain URLClassLoader. Otherwise they
 * ask the repository first, passing this loader as the current loader, and fall back to its own
 * parent-first lookup. The Locally methods give the plain lookup, which the repository calls to
 * avoid recursion.
 */
package nc.bs.framework.loading;

import java.net.URL;
import java.net.URLClassLoader;

public class BasicRepositoryClassLoader extends URLClassLoader implements
 RepositoryClassLoader {

	public static final URL[] EMPTY_URL_ARRAY = new URL[0];

	ClassLoaderRepository repo;

	public BasicRepositoryClassLoader(URL[] urls, ClassLoader parent,
									  ClassLoaderRepository repository ) {
		super(urls, parent);
		this.repo = repository;
		// The loader stays in the repository's search list until destroy is called.
		repo.addClassLoader(this);

	}
   

    
	   @Override
	   public Class<?> loadClass(String name) throws ClassNotFoundException
	    {
	        return super.loadClass(name);
	    }

	
	@Override
	protected Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {

		if (repo.normalMode()) {
			return super.loadClass(name, resolve);
		} else {
			Class clazz = null;

			// try the repository first
			if (repo != null) {

				try {
					// The repository checks this loader locally first, then the other registered
					// loaders.
					clazz = repo.loadClass(name, this);
					if (resolve) {
						resolveClass(clazz);
					}
				} catch (ClassNotFoundException e) {
				}
			}

			if (clazz!=null)
				return clazz;
			else {
				try {
					// Reached only when the repository threw; the exception is replaced by one
					// that names the class.
					clazz = this.loadClassLocally(name, resolve);
				} catch (ClassNotFoundException e) {
				}
				if (clazz == null)
					throw new ClassNotFoundException("Can't find the class: "
							+ name);
				else
					return clazz;
			}
		}
	}


   
	@Override
	protected void addURL(URL url) {
		super.addURL(url);
	}
    /**
     * Gives public batch access to the protected addURL; a null array throws NullPointerException.
     */
    public void addURLs(URL[] urls) {
		for (int i = 0; i < urls.length; i++)
			addURL(urls[i]);
	}

	@Override
	public Class loadClassLocally(String name, boolean resolve)
			throws ClassNotFoundException {

		return super.loadClass(name, resolve);
	}

	@Override
	public URL getResource(String name) {
		if (repo.normalMode()) {
			return super.getResource(name);
		} else {
			URL url = null;
			if (repo != null) {
				// The repository tries this loader's getResourceLocally before the other loaders.
				url = repo.getResource(name, this);

			}
			if (url != null)
				return url;
			else {
				url = this.getResourceLocally(name);
				return url;
			}
		}
	}

	@Override
	public URL getResourceLocally(String name) {

		return super.getResource(name);
	}

	@Override
	public void destroy() {
		repo.removeClassLoader(this);
	}

}
