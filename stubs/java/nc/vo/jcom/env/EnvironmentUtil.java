// Stand-in for the maker's outside library (not served by any registry): facts about the running environment.
package nc.vo.jcom.env;

public final class EnvironmentUtil {
	private static final String WEBSPHERE_CLASS = "com.ibm.websphere.management.AdminServiceFactory";

	private EnvironmentUtil() {
	}

	// True only when a WebSphere class can be loaded.
	public static boolean isRunningInWebSphere() {
		ClassLoader[] loaders = { Thread.currentThread().getContextClassLoader(),
				EnvironmentUtil.class.getClassLoader() };
		for (ClassLoader loader : loaders) {
			try {
				Class.forName(WEBSPHERE_CLASS, false, loader);
				return true;
			} catch (Throwable e) {
			}
		}
		return false;
	}

	// True when the running Java's major version is at least javaMajor.
	public static boolean isCompatible(int javaMajor) {
		return Runtime.version().feature() >= javaMajor;
	}
}
