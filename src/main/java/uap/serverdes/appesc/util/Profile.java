/*
 * Wraps the single java element under start, the path that updateIPInfo, getVersion and
 * getCurESCParamVO all follow through getProfile().getJava().
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
class Profile implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Java java;

	public Java getJava() {
		return java;
	}

	public void setJava(Java java) {
		this.java = java;
	}
	
	

}
