/*
 * Serializable pair of a task type and its limit. The limit is compared with the number of tokens
 * already held, so a limit of 0 refuses every request.
 */
package nc.bs.framework.task;

import java.io.Serializable;

/**
 * At most maxConcurrent tokens of taskType may be held at once.
 */
public class RestrictionVO implements Serializable {
  private static final long serialVersionUID = 1L;

  private String taskType;

  private int maxConcurrent;

  public String getTaskType() {
    return taskType;
  }

  public void setTaskType(String taskType) {
    this.taskType = taskType;
  }

  public int getMaxConcurrent() {
    return maxConcurrent;
  }

  public void setMaxConcurrent(int maxConcurrent) {
    this.maxConcurrent = maxConcurrent;
  }
}
