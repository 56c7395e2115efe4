/*
 * Serializable holder that a monitor client sends to replace the SQL trace settings as a whole; a
 * new instance has timeout 0 and a null filter.
 */
package nc.bs.framework.mx;

import java.io.Serializable;

/**
 * Settings of the SQL trace: the least run time (ms) of a traced SQL and the client addresses
 * traced (null: all).
 */
public class SQLP implements Serializable {
  private static final long serialVersionUID = 1L;

  private int timeout;

  private String filter;

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getFilter() {
    return filter;
  }

  public void setFilter(String filter) {
    this.filter = filter;
  }
}
