/*
 * The java element of the start profile: main class as an attribute, and classpath, args and
 * memory as nested elements. ElementFactory hashes memory into the version, updateIPInfo rewrites
 * args, and getCurESCParamVO reads both back from app.esc.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
class Java implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@XmlAttribute(name = "main")
	private String main;
	private ClassPath classpath;
	private Args args;
	private Memory memory;
	public Memory getMemory() {
		return memory;
	}
	public void setMemory(Memory memory) {
		this.memory = memory;
	}
	public ClassPath getClasspath() {
		return classpath;
	}
	public void setClasspath(ClassPath classpath) {
		this.classpath = classpath;
	}
	public Args getArgs() {
		return args;
	}
	public void setArgs(Args args) {
		this.args = args;
	}
	public String getMain() {
		return main;
	}
	public void setMain(String main) {
		this.main = main;
	}
	
	
}
