/*
 * JAXB binding for the JRE download entry, in which each of the four private fields is written as
 * an XML attribute under its annotated name through field access. The accessors only copy values
 * in and out.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The JRE the client downloads, written as the attributes "version", "href", "digest" and
 * "sharable". An empty digest means the archive is not on the server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class J2SE implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "version")
	private String version;

	@XmlAttribute(name = "href")
	private String href;

	@XmlAttribute(name = "digest")
	private String digest;

	@XmlAttribute(name = "sharable")
	private boolean sharable;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public boolean isSharable() {
		return sharable;
	}

	public void setSharable(boolean sharable) {
		this.sharable = sharable;
	}

}
