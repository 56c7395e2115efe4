/*
 * Package-private JAXB binding for the client JVM memory entry, with three int fields written as
 * attributes through field access.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Client JVM memory, written as the attributes "max", "min" and "perm"; 0 is the default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
class Memory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Being primitive ints, all three attributes are always written, as 0 when never set; nothing
	 * here keeps min at or below max.
	 */
	@XmlAttribute(name = "max")
	private int max;

	@XmlAttribute(name = "min")
	private int min;

	@XmlAttribute(name = "perm")
	private int perm;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getPerm() {
		return perm;
	}

	public void setPerm(int perm) {
		this.perm = perm;
	}

}
