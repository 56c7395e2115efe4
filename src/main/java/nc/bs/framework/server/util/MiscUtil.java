/*
 * Helpers that lay out the server's class loading and modules under the NC home.
 * computeLibClasspath and computeStdClasspath turn the file lists from computeLibJarFileList and
 * computeStdFileList into URL arrays. computeModuleDirs walks a directory tree to find module
 * directories. createModuleXml writes a minimal module descriptor and registers the module home
 * with RuntimeEnv. getVersion folds the names and modification times of module files into a
 * VersionHash fingerprint.
 */
package nc.bs.framework.server.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.logging.Log;
import nc.vo.jcom.io.FileFilterFactory;
import nc.vo.jcom.io.FileUtil;

public class MiscUtil {
	private static Log log = Log.getInstance(MiscUtil.class);
	/**
	 * Written as the first line of every generated module.xml.
	 */
	private static String XML_DECLARE = "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
	/**
	 * Standard classpath directories, added in this order ahead of any jars.
	 */
	private static String[] STD_CP = { ServerConstants.SERVER_CLASSES,
			ServerConstants.SERVER_RESOURCES, ServerConstants.CLASSES,
			ServerConstants.RESOURCES };
	private static String[] STD_SRC_CP = { ServerConstants.SOURCE };

	/**
	 * Converts each file that computeLibJarFileList finds with the classpath filter into a URL; a
	 * file whose conversion fails is logged and leaves a null slot at its position in the array.
	 */
	public static URL[] computeLibClasspath(File libDir) {
		if (!libDir.exists()) {
			return ServerConstants.EMPTY_URL_ARRAY;
		}

		List list = computeLibJarFileList(libDir, false);

		URL[] jarURLs = new URL[list.size()];
		for (int i = 0; i < list.size(); i++) {
			try {
				jarURLs[i] = ((File) list.get(i)).toURL();
			} catch (MalformedURLException e) {
				log.error("convert to url error", e);
			}
		}

		return jarURLs;

	}

	/**
	 * Same conversion for the standard layout; here too a failed conversion leaves null in its
	 * slot.
	 */
	public static URL[] computeStdClasspath(File stdDir) {
		if (!stdDir.exists()) {
			return ServerConstants.EMPTY_URL_ARRAY;
		}
		List files = computeStdFileList(stdDir, false);
		URL[] urls = new URL[files.size()];
		for (int i = 0; i < files.size(); i++) {
			File f = (File) files.get(i);
			try {
				urls[i] = f.toURL();
			} catch (Exception e) {
				log.error("convert to url error", e);
			}
		}
		return urls;
	}

	/**
	 * The order matters for class lookup. The existing directories of STD_CP (or STD_SRC_CP when
	 * isSrc) come first, then the filtered files under SERVER_LIB, then those under LIB. A missing
	 * stdDir gives an empty list.
	 */
	public static List<File> computeStdFileList(File stdDir, boolean isSrc) {
		List<File> files = new ArrayList<File>();
		if (!stdDir.exists()) {
			return files;
		}
		String[] cpDir = null;
		FileFilter filter = null;
		if (isSrc) {
			filter = FileFilterFactory.SRC_JAR_FILTER;
			cpDir = STD_SRC_CP;
		} else {
			filter = FileFilterFactory.CP_JAR_FILTER;
			cpDir = STD_CP;
		}

		for (int i = 0; i < cpDir.length; i++) {
			addIfExist(files, new File(stdDir, cpDir[i]));
		}

		listFiles(files, new File(stdDir, ServerConstants.SERVER_LIB), filter);
		listFiles(files, new File(stdDir, ServerConstants.LIB), filter);

		return files;
	}

	public static List<File> computeLibJarFileList(File libDir, boolean isSrc) {
		List<File> files = new ArrayList<File>();
		if (!libDir.exists()) {
			return files;
		}
		FileFilter filter;
		if (isSrc) {
			filter = FileFilterFactory.SRC_JAR_FILTER;

		} else {
			filter = FileFilterFactory.CP_JAR_FILTER;
		}

		listFiles(files, libDir, filter);

		return files;
	}

	/**
	 * Appends every directory that contains META-INF/module.xml, is not named lib or CVS, does not
	 * start with a dot and is not in excludes, then recurses into the other subdirectories. Module
	 * directories are not searched themselves, so modules never nest; for example dir/a with a
	 * descriptor is added, while dir/b without one is searched for modules inside it.
	 */
	public static void computeModuleDirs(File dir, List<File> moduleList,
			Set excludes) {
		List<File> newModuleList = Arrays.asList(dir.listFiles(FileFilterFactory
				.and(new FileFilter[] {
						FileFilterFactory.directoryFileFilter(),
						FileFilterFactory.existsFileFilter("META-INF/module.xml"),
						FileFilterFactory.not(FileFilterFactory.nameFileFilter("lib")),
						FileFilterFactory.not(FileFilterFactory.nameFileFilter("CVS")),
						FileFilterFactory.not(FileFilterFactory.prefixFileFilter(".")),
						FileFilterFactory.excludeFileFilter(excludes) })));
		moduleList.addAll(newModuleList);

		// This step skips only the modules just found; lib, CVS, dot-prefixed and excluded
		// directories are still searched.
		File[] dirs = dir.listFiles(FileFilterFactory
				.and(new FileFilter[] {
						FileFilterFactory.directoryFileFilter(),
						FileFilterFactory.excludeFileFilter(newModuleList) }));
		for (int i = 0; i < dirs.length; i++) {
			computeModuleDirs(dirs[i], moduleList, excludes);
		}
	}

	/**
	 * A missing directory leaves the list unchanged.
	 */
	private static List<File> listFiles(List<File> filesList, File dir,
			FileFilter filter) {
		if (dir.exists()) {

			FileUtil.listFiles(filesList, dir, filter);
		}
		return filesList;
	}

	private static void addIfExist(List<File> list, File file) {
		if (file.exists()) {
			list.add(file);
		}
	}

	/**
	 * Writes the given priority as an attribute.
	 */
	public static void createModuleXml(String module, int priority) {
		createMoudleXml(module, priority, true);
	}

	/**
	 * Omits the priority attribute; the 10 passed on here is never written.
	 */
	public static void createModuleXml(String module) {
		createMoudleXml(module, 10, false);
	}

	/**
	 * Creates modules/<module>/META-INF/module.xml under the NC home only if it does not exist
	 * yet; for example, module demo with priority 5 gives the declaration line followed by <module
	 * name="demo" priority="5"></module>. The module home is then registered even when the file
	 * already existed, but if the file cannot be created the method returns before registering.
	 */
	private static void createMoudleXml(String module, int priority,
			boolean prioritySet) {

		String ncHome = RuntimeEnv.getInstance().getNCHome();
		File modulesDir = new File(ncHome, "modules");

		File moduleMetaInfDir = new File(modulesDir, module + "/META-INF");
		if (!moduleMetaInfDir.exists()) {
			moduleMetaInfDir.mkdirs();
		}

		File moduleXmlFile = new File(moduleMetaInfDir, "module.xml");
		if (!moduleXmlFile.exists()) {
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(moduleXmlFile);
				BufferedOutputStream bout = new BufferedOutputStream(fout);
				PrintStream pout = new PrintStream(bout);
				StringBuffer xmlBody = new StringBuffer("<module name=\"").append(
						module).append("\"");
				if (prioritySet) {
					xmlBody.append(" ").append("priority=\"").append(priority)
							.append("\"");
				}
				xmlBody.append(">");
				xmlBody.append("</module>");
				pout.println(XML_DECLARE);
				pout.println(xmlBody);
				pout.flush();
			} catch (FileNotFoundException e) {
				log.error("can't create " + moduleXmlFile, e);
				return;
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
					}
				}

			}
		}

		// An IOException from canonicalisation is ignored, and the module home is then left unset.
		try {
			RuntimeEnv.getInstance().setModuleHome(module,
					new File(modulesDir, module).getCanonicalPath());
		} catch (IOException e) {
		}

	}

	/**
	 * The fingerprint changes when a module directory, or its module.xml, .upm, .usm or .module
	 * files, is added, removed, renamed or touched. Sorting by name makes the result independent
	 * of the order listFiles returns.
	 */
	public static String getVersion(File ncHome) {
		File moduleDirFile = new File(ncHome, "modules");
		File[] fms = moduleDirFile.listFiles(FileFilterFactory
				.directoryFileFilter());
		Arrays.sort(fms, new Comparator<File>() {
			public int compare(File o1, File o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		VersionHash md = new VersionHash();
		for (File fm : fms) {
			// The name and lastModified are joined as text, so name a with time 5 feeds "a5".
			String fileInfo = fm.getName() + fm.lastModified();
			md.update(fileInfo);

			File metaDirFile = new File(fm, "META-INF");
			File[] subFiles = metaDirFile.listFiles(FileFilterFactory
					.and(new FileFilter[] {
							FileFilterFactory.not(FileFilterFactory
									.directoryFileFilter()),
							FileFilterFactory.or(new FileFilter[] {
									FileFilterFactory
											.nameFileFilter("module.xml"),
									FileFilterFactory.suffixFileFilter(
											".upm", false),
									FileFilterFactory.suffixFileFilter(
											".usm", false),
									FileFilterFactory.suffixFileFilter(
											".module", false) }) }));
			if (subFiles != null && subFiles.length > 0) {
				Arrays.sort(subFiles, new Comparator<File>() {
					public int compare(File o1, File o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
				for (File f : subFiles) {
					fileInfo = f.getName() + f.lastModified();
					md.update(fileInfo);
				}

			}

		}
		return md.toString();

	}

	/**
	 * Order-sensitive: the same strings fed in another order give different values, and int and
	 * long arithmetic wraps on overflow.
	 */
	static class VersionHash {
		private int hashcode;
		private long checksum;
		private int count;

		/**
		 * For "ab" fed to a fresh hash: hashcode = 97*31+98 = 3105, and the reverse hash is
		 * 39*98+97 = 3919, so toString gives 3105_1_3919.
		 */
		public void update(String s) {
			hashcode = 17 * hashcode + s.hashCode();
			count++;
			checksum = checksum * 7 + hashCode(s);
		}

		// 从末尾向前计算的字符串哈希
		private int hashCode(String s) {
			int h = 0;
			if (h == 0) {
				char val[] = s.toCharArray();
				int len = val.length;
				for (int i = len - 1; i >= 0;) {

					h = 39 * h + val[i];
					i--;
				}
			}
			return h;
		}

		/**
		 * Joins hashcode, count and checksum with underscores.
		 */
		public String toString() {
			return "" + hashcode + "_" + count + "_" + checksum;
		}
	}

}
