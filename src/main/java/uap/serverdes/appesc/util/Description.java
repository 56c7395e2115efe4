/*
 * JAXB binding for an element whose text content maps to value and whose attribute maps to lang.
 * Field access means the annotations on the fields, not the accessors, drive the mapping.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A "description" element: the lang attribute and the text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Description implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "lang")
	private String lang;

	@XmlValue
	private String value;

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
