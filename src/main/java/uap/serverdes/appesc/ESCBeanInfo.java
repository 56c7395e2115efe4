/*
 * Pairs a parsed bean with the time it was built from; the servlet compares that time against the
 * modification time of app.esc to decide whether to reload.
 */
package uap.serverdes.appesc;

import uap.serverdes.appesc.util.AppESCBean;

/**
 * 临时保存一些数据helper类，不作为实体bean
 */
class ESCBeanInfo {

  AppESCBean bean;

  long lastModified;

  public AppESCBean getBean() {
    return bean;
  }

  public void setBean(AppESCBean bean) {
    this.bean = bean;
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

}
