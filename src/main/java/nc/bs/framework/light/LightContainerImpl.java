/*
 * Holds one module's name, URL, class loader and component metas. The copy-on-write list lets
 * getMeta and getMetas read while register replaces entries. destroy empties the list and also
 * destroys the loader when it is a RepositoryClassLoader.
 */
package nc.bs.framework.light;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nc.bs.framework.core.Container;
import nc.bs.framework.core.LightBuilder;
import nc.bs.framework.core.Meta;
import nc.bs.framework.loading.RepositoryClassLoader;

/**
 * The components of one module, loaded through the module's class loader.
 */
public class LightContainerImpl implements Container {

	private String name;

	private URL url;

	private ClassLoader classLoader;

	private List<LightMetaImpl> metas = new CopyOnWriteArrayList<LightMetaImpl>();

	public LightContainerImpl(String name, URL url, ClassLoader classLoader) {
		this.name = name;
		this.url = url;
		this.classLoader = classLoader;
	}

	public String getName() {
		return name;
	}

	public URL getURL() {
		return url;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public LightBuilder newBuilder() {
		return new LightBuilderImpl(this);
	}

	/**
	 * A component of the same name is replaced.
	 */
	public synchronized void register(Meta meta) {
		// The loop runs over a snapshot, so removing inside it is allowed; every meta with the
		// same name is removed and the new one joins at the end.
		for (LightMetaImpl m : metas) {
			if (m.getName().equals(meta.getName())) {
				metas.remove(m);
			}
		}
		// Only LightMetaImpl is accepted; any other Meta fails this cast.
		metas.add((LightMetaImpl) meta);
	}

	public List<LightMetaImpl> getMetas() {
		return metas;
	}

	/**
	 * The component answering to the name, a public one only when asked; null when none.
	 */
	public LightMetaImpl getMeta(String n, boolean publicOnly) {
		for (LightMetaImpl m : metas) {
			// The first match in registration order wins, and aliases and interface names count as
			// matches.
			if ((m.isPublic() || !publicOnly) && m.isNamed(n)) {
				return m;
			}
		}
		return null;
	}

	public void destroy() {
		metas.clear();
		if (classLoader instanceof RepositoryClassLoader) {
			((RepositoryClassLoader) classLoader).destroy();
		}
	}
}
