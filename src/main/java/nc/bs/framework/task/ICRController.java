/*
 * Contract for limiting tokens per task type: acquire one before a restricted task, then release
 * it by token, or in bulk by host or user.
 */
package nc.bs.framework.task;

import java.util.Set;

/**
 * Concurrency restriction: grants tokens per task type up to the type's saved limit.
 */
public interface ICRController {
  /**
   * The task types that have a saved restriction.
   */
  Set<String> queryRestrictedTypes();

  /**
   * A token, or null when the type's limit is reached.
   */
  CRToken acquireToken(String taskType);

  void releaseToken(CRToken token);

  /**
   * Releases every token held from host; returns how many.
   */
  int releaseHostTokens(String host);

  /**
   * Releases every token held by user; returns how many.
   */
  int releaseUserTokens(String user);
}
