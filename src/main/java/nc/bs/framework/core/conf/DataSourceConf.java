/*
 * Serializable bean of one data source's settings; every setter stores its value without checks,
 * and every getter returns it as stored, nulls included.
 */
package nc.bs.framework.core.conf;

import java.io.Serializable;

/**
 * A data source of prop.xml.
 */
public class DataSourceConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dataSourceName;

	private String databaseType;

	private String databaseUrl;

	private String driverClassName;

	private String user;

	private String password;

	/**
	 * Stays 0 until setMaxCon is called, the Java default for int.
	 */
	private int maxCon;

	/**
	 * Likewise stays 0 until set; no code here orders it against maxCon.
	 */
	private int minCon;

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}

	public void setDatabaseUrl(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMaxCon() {
		return maxCon;
	}

	public void setMaxCon(int maxCon) {
		this.maxCon = maxCon;
	}

	public int getMinCon() {
		return minCon;
	}

	public void setMinCon(int minCon) {
		this.minCon = minCon;
	}
}
