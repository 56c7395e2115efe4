/*
 * Lists the configured data sources, as full metadata or as names only.
 */
package nc.bs.framework.core.common;

import nc.bs.framework.ds.DataSourceMeta;

public interface IDataSourceQuery {
  /*
   * 获得已配置数据源列表
   */
  public DataSourceMeta[] getDataSourceMetas() ;
  /*
   * 获得已配置数据源名称列表数据
   */
  public String[] getDataSorceNames();
}
