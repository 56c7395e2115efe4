package nc.bs.framework.core.common;

/**
 * 元数据版本服务
 */
public interface IMetaVersionService {
  /**
   * 获取当前元数据版本
   */
  public String getVersion();
}
