/*
 * Holds the args attributes: the jvm option string, which updateIPInfo rebuilds around the
 * location marker and getCurESCParamVO splits after it, and the command line, which getStart sets
 * to "product".
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
class Args implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "jvm")
	private String jvm;

	@XmlAttribute(name = "commandline")
	private String commandline;

	public String getJvm() {
		return jvm;
	}

	public void setJvm(String jvm) {
		this.jvm = jvm;
	}

	public String getCommandline() {
		return commandline;
	}

	public void setCommandline(String commandline) {
		this.commandline = commandline;
	}

}
