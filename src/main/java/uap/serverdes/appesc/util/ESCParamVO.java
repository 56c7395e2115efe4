/*
 * A serializable carrier with no logic that holds a profile name and description, three memory
 * sizes, a mode number, extra JVM arguments and an installation home. Whoever builds it fills the
 * fields through the setters, and readers get them back through the getters without any checks or
 * defaults beyond Java's own.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

/**
 * What app.esc is generated from. Mode 1 writes no zip; vmParam is the text after
 * ESCBeanUtil.VMPARAM_LOCATION in the jvm arguments.
 */
public class ESCParamVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	/**
	 * An int size that is never set stays 0; none of the setters checks the sign or the relation
	 * between the sizes.
	 */
	private int maxMemory;

	private int minMemory;

	private int permSize;

	/**
	 * Any int is stored as given; nothing here limits the mode to a set of values.
	 */
	private int mode;

	private String vmParam;

	/**
	 * This is stored as a plain string with no path checks.
	 */
	private String ncHome;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxMemory() {
		return maxMemory;
	}

	public void setMaxMemory(int maxMemory) {
		this.maxMemory = maxMemory;
	}

	public int getMinMemory() {
		return minMemory;
	}

	public void setMinMemory(int minMemory) {
		this.minMemory = minMemory;
	}

	public int getPermSize() {
		return permSize;
	}

	public void setPermSize(int permSize) {
		this.permSize = permSize;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getVmParam() {
		return vmParam;
	}

	public void setVmParam(String vmParam) {
		this.vmParam = vmParam;
	}

	public String getNcHome() {
		return ncHome;
	}

	public void setNcHome(String ncHome) {
		this.ncHome = ncHome;
	}

}
