/*
 * Package-private JAXB binding for the boot jar entry. Its three string fields map directly to
 * attributes through field access, and the accessors do no checking.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The boot jar, written as the attributes "file", "href" and "digest".
 */
@XmlAccessorType(XmlAccessType.FIELD)
class JAR implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "file")
	private String file;

	@XmlAttribute(name = "href")
	private String href;

	/**
	 * If the digest is left null, the attribute is omitted when the object is marshalled, because
	 * JAXB writes no attribute for a null field.
	 */
	@XmlAttribute(name = "digest")
	private String digest;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

}
