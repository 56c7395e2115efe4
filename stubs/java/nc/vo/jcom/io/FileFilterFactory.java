// Stand-in for the maker's outside library (not served by any registry): ready-made and combinable file filters.
package nc.vo.jcom.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Locale;

public final class FileFilterFactory {
	/** Files named *.jar (any case). */
	public static final FileFilter JAR_FILTER = new FileFilter() {
		public boolean accept(File f) {
			return f.isFile() && lower(f).endsWith(".jar");
		}
	};

	/** Source jars: files named *_src.jar (any case). */
	public static final FileFilter SRC_JAR_FILTER = new FileFilter() {
		public boolean accept(File f) {
			return f.isFile() && lower(f).endsWith("_src.jar");
		}
	};

	/** Class-path jars: jars that are not source jars. */
	public static final FileFilter CP_JAR_FILTER = and(new FileFilter[] { JAR_FILTER,
			not(SRC_JAR_FILTER) });

	/** Client jars: files named *client.jar (any case), e.g. a_client.jar. */
	public static final FileFilter CLIENT_JAR_FILTER = new FileFilter() {
		public boolean accept(File f) {
			return f.isFile() && lower(f).endsWith("client.jar");
		}
	};

	private FileFilterFactory() {
	}

	private static String lower(File f) {
		return f.getName().toLowerCase(Locale.ROOT);
	}

	public static FileFilter and(final FileFilter[] filters) {
		return new FileFilter() {
			public boolean accept(File f) {
				for (FileFilter filter : filters) {
					if (!filter.accept(f)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	public static FileFilter or(final FileFilter[] filters) {
		return new FileFilter() {
			public boolean accept(File f) {
				for (FileFilter filter : filters) {
					if (filter.accept(f)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	public static FileFilter not(final FileFilter filter) {
		return new FileFilter() {
			public boolean accept(File f) {
				return !filter.accept(f);
			}
		};
	}

	/** Names ending with one of the suffixes; the case counts unless caseSensitive is false. */
	public static FileFilter suffixFileFilter(final String[] suffixes, final boolean caseSensitive) {
		return new FileFilter() {
			public boolean accept(File f) {
				String name = caseSensitive ? f.getName() : lower(f);
				for (String suffix : suffixes) {
					if (name.endsWith(caseSensitive ? suffix : suffix.toLowerCase(Locale.ROOT))) {
						return true;
					}
				}
				return false;
			}
		};
	}

	public static FileFilter suffixFileFilter(String[] suffixes) {
		return suffixFileFilter(suffixes, true);
	}

	public static FileFilter suffixFileFilter(String suffix) {
		return suffixFileFilter(new String[] { suffix }, true);
	}

	public static FileFilter suffixFileFilter(String suffix, boolean caseSensitive) {
		return suffixFileFilter(new String[] { suffix }, caseSensitive);
	}

	public static FileFilter directoryFileFilter() {
		return new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory();
			}
		};
	}

	public static FileFilter fileFileFilter() {
		return new FileFilter() {
			public boolean accept(File f) {
				return f.isFile();
			}
		};
	}

	/** Folders holding the given relative path. */
	public static FileFilter existsFileFilter(final String relativePath) {
		return new FileFilter() {
			public boolean accept(File f) {
				return new File(f, relativePath).exists();
			}
		};
	}

	public static FileFilter nameFileFilter(final String name) {
		return new FileFilter() {
			public boolean accept(File f) {
				return f.getName().equals(name);
			}
		};
	}

	public static FileFilter prefixFileFilter(final String prefix) {
		return new FileFilter() {
			public boolean accept(File f) {
				return f.getName().startsWith(prefix);
			}
		};
	}

	/** Refuses a file held in the collection, either as a File or by its name; a null collection refuses none. */
	public static FileFilter excludeFileFilter(final Collection<?> excludes) {
		return new FileFilter() {
			public boolean accept(File f) {
				return excludes == null || !(excludes.contains(f) || excludes.contains(f.getName()));
			}
		};
	}
}
