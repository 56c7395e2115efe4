/*
 * Package-private JAXB binding that holds one class path string. Field access means JAXB reads the
 * annotation on the private field and does not go through the getter or setter.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The class path of the start profile, written as the attribute "resource".
 */
@XmlAccessorType(XmlAccessType.FIELD)
class ClassPath implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "resource")
	private String resource;

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

}
