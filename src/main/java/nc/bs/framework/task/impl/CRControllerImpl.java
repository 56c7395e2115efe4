/*
 * Grants and releases tokens kept in one in-memory list. acquireToken reads the restrictions
 * afresh, counts the held tokens of the type and adds a new token when under the limit. The
 * release methods remove every token whose id, host or user equals a given value. Every access to
 * the list holds its lock.
 */
package nc.bs.framework.task.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.task.CRToken;
import nc.bs.framework.task.ICRController;
import nc.bs.framework.task.RestrictionVO;

/**
 * Counts the granted tokens per task type against the saved restrictions (read on each call, so a
 * save takes effect at once). A type without a restriction has no limit.
 */
public class CRControllerImpl implements ICRController {
  /** The user of a caller with no user id set. */
  public static final String DEFAULT_USER = "#UAP#";

  /**
   * Held tokens of all types in grant order; the controller is bound as a singleton, so one list
   * serves all callers.
   */
  private final List<CRToken> tokens = new ArrayList<CRToken>();

  public Set<String> queryRestrictedTypes() {
    return new LinkedHashSet<String>(new RestrictionManager().getRestrictions().keySet());
  }

  public CRToken acquireToken(String taskType) {
    // Read outside the lock; each call parses the restriction file again.
    RestrictionVO vo = new RestrictionManager().getRestrictions().get(taskType);
    String user = InvocationInfoProxy.getInstance().getUserId();
    synchronized (tokens) {
      // A type without a restriction is granted without counting. Example: with limit 2 and two
      // tokens of the type already held, count reaches 2 and null is returned.
      if (vo != null) {
        int count = 0;
        for (CRToken t : tokens) {
          if (t.getTaskType().equals(taskType)) {
            count++;
          }
        }
        if (count >= vo.getMaxConcurrent()) {
          return null;
        }
      }
      // The host is this server's own address, from localHost.
      CRToken token = new CRToken(UUID.randomUUID().toString(), taskType, localHost(),
          user == null ? DEFAULT_USER : user);
      tokens.add(token);
      return token;
    }
  }

  public void releaseToken(CRToken token) {
    // Ids are random UUIDs, so this removes at most this one token; a token already released
    // removes nothing.
    release(CRToken::getId, token.getId());
  }

  public int releaseHostTokens(String host) {
    return release(CRToken::getHost, host);
  }

  public int releaseUserTokens(String user) {
    return release(CRToken::getUser, user);
  }

  private int release(Function<CRToken, String> field, String value) {
    int n = 0;
    synchronized (tokens) {
      for (Iterator<CRToken> it = tokens.iterator(); it.hasNext();) {
        CRToken t = it.next();
        // A null value never matches; the count returned is the number of tokens removed.
        if (field.apply(t).equals(value)) {
          it.remove();
          n++;
        }
      }
    }
    return n;
  }

  private static String localHost() {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    } catch (UnknownHostException e) {
      // Falls back to the loopback address when the local host cannot be resolved.
      return "127.0.0.1";
    }
  }
}
