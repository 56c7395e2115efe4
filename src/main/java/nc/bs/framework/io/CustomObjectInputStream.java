/*
 * Deserializes using classes from the given loader first, and falls back to the default resolution
 * when the loader is null or lacks the class.
 */
package nc.bs.framework.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Resolves the classes it reads through the given class loader.
 */
public class CustomObjectInputStream extends ObjectInputStream {
	private ClassLoader loader;

	public CustomObjectInputStream(InputStream in, ClassLoader loader)
			throws IOException {
		super(in);
		this.loader = loader;
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc)
			throws IOException, ClassNotFoundException {
		if (loader != null) {
			try {
				// Passing false loads the class here without initializing it.
				return Class.forName(desc.getName(), false, loader);
			} catch (ClassNotFoundException e) {
			}
		}
		return super.resolveClass(desc);
	}
}
