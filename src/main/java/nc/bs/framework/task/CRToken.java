/*
 * Immutable record of one granted token: a unique id, the task type it counts against, and the
 * host and user it is charged to. The release methods match on the id, host or user.
 */
package nc.bs.framework.task;

import java.io.Serializable;

/**
 * A granted token of a restricted task type; id identifies it for release.
 */
public class CRToken implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Releasing a single token compares only this id.
   */
  private final String id;

  private final String taskType;

  private final String host;

  private final String user;

  public CRToken(String id, String taskType, String host, String user) {
    this.id = id;
    this.taskType = taskType;
    this.host = host;
    this.user = user;
  }

  public String getId() {
    return id;
  }

  public String getTaskType() {
    return taskType;
  }

  public String getHost() {
    return host;
  }

  public String getUser() {
    return user;
  }
}
