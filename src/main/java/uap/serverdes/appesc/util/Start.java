/*
 * Package-private JAXB wrapper that holds one Profile. With field access and no annotation, the
 * field is mapped as a child element named after the field.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The "start" block: wraps the profile.
 */
@XmlAccessorType(XmlAccessType.FIELD)
class Start implements Serializable {

	private static final long serialVersionUID = 1L;

	private Profile profile;

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

}
