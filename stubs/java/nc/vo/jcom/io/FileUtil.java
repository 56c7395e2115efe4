// Stand-in for the maker's outside library (not served by any registry): recursive file listing and deletion.
package nc.vo.jcom.io;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class FileUtil {
	private FileUtil() {
	}

	public static List<File> listFiles(File dir, FileFilter filter) {
		List<File> files = new ArrayList<File>();
		listFiles(files, dir, filter);
		return files;
	}

	/**
	 * Adds to the list every file or folder below dir that the filter accepts (a null filter
	 * accepts all). Every subfolder is walked, whether the filter accepts it or not.
	 */
	public static void listFiles(List<File> files, File dir, FileFilter filter) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (filter == null || filter.accept(child)) {
				files.add(child);
			}
			if (child.isDirectory()) {
				listFiles(files, child, filter);
			}
		}
	}

	// Deletes the file, or the folder with all it holds (a link is removed, not followed).
	// Returns false if anything stays.
	public static boolean delete(File file) {
		File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file
				.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}
}
