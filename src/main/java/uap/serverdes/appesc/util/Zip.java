/*
 * Package-private JAXB binding for the client archive entry, holding only an href attribute
 * through field access. The setter stores the value unchecked, and a null href leaves the
 * attribute out of the output.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The client archive; the suffix of its "href" attribute tells modes 2 and 3 apart.
 */
@XmlAccessorType(XmlAccessType.FIELD)
class Zip implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "href")
	private String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

}
