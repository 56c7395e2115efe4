/*
 * Pairs a location code with the path under home where its files lie, for example CC:a with the
 * module's client classes path plus /a. Equals and hashCode are Object's, so a HashSet keeps
 * equal-valued descriptors as separate entries.
 */
package nc.bs.framework.codesync;

import java.io.Serializable;

/**
 * 包的一个下载位置：客户端请求的位置代码和它在home下的路径(以/开头)。
 */
public class PackageDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String classPath;

	private final String downloadPath;

	public PackageDescriptor(String classPath, String downloadPath) {
		this.classPath = classPath;
		this.downloadPath = downloadPath;
	}

	public String getClassPath() {
		return classPath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
}
