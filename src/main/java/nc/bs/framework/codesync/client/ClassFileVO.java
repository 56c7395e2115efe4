/*
 * Serializable bean for one file sent to a client: its name, its bytes and the ext flag. The byte
 * array is stored and returned as given, without copying.
 */
package nc.bs.framework.codesync.client;

import java.io.Serializable;

/**
 * 下载给客户端的一个文件：文件名、内容，是否扩展代码。
 */
public class ClassFileVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String classFileName;

	private byte[] byteCodes;

	private boolean ext;

	public String getClassFileName() {
		return classFileName;
	}

	public void setClassFileName(String classFileName) {
		this.classFileName = classFileName;
	}

	public byte[] getByteCodes() {
		return byteCodes;
	}

	public void setByteCodes(byte[] byteCodes) {
		this.byteCodes = byteCodes;
	}

	public boolean isExt() {
		return ext;
	}

	public void setExt(boolean ext) {
		this.ext = ext;
	}
}
