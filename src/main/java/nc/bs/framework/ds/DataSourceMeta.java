/*
 * Immutable, serializable pair of a data source's name and database URL, set once by the
 * constructor and only read afterwards.
 */
package nc.bs.framework.ds;

import java.io.Serializable;

/**
 * Describes one configured data source.
 */
public class DataSourceMeta implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dataSourceName;

	private String databaseUrl;

	public DataSourceMeta(String dataSourceName, String databaseUrl) {
		this.dataSourceName = dataSourceName;
		this.databaseUrl = databaseUrl;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}
}
