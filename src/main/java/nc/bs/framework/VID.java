/*
 * Serializable pair of a location code and the digest of its files. toString joins them as
 * location=digest, for example CL:x.jar=ab12.
 */
package nc.bs.framework;

import java.io.Serializable;

/**
 * 代码下载的版本标识：一个包的一个位置(位置代码)及其文件的摘要。
 */
public class VID implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String location;

	private final String digest;

	public VID(String location, String digest) {
		this.location = location;
		this.digest = digest;
	}

	public String getLocation() {
		return location;
	}

	public String getDigest() {
		return digest;
	}

	public String toString() {
		return location + "=" + digest;
	}
}
