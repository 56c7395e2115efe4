/*
 * Keeps the sysid, user code and user id of the current call in one of two attribute managers. It
 * uses the server manager when RuntimeEnv says the server runs in this process and the client
 * manager otherwise. The choice is made on every get and set, so a value set before the
 * running-in-server flag changes sits in the other manager and is not seen afterwards.
 */
package nc.bs.framework.common;

import nc.bs.framework.core.service.ThreadLocalAttributeManager;
import nc.bs.framework.server.NakeAttributeManager;

/**
 * The invocation's values: per thread on the server, shared in a client.
 */
public class InvocationInfoProxy {
  private static final String SYSID = "sysid";

  private static final String USER_CODE = "userCode";

  private static final String USER_ID = "userId";

  private static final InvocationInfoProxy instance = new InvocationInfoProxy();

  private final IAttributeManager serverManager = new ThreadLocalAttributeManager();

  private final IAttributeManager clientManager = new NakeAttributeManager();

  public static InvocationInfoProxy getInstance() {
    return instance;
  }

  private IAttributeManager getManager() {
    return RuntimeEnv.getInstance().isRunningInServer() ? serverManager : clientManager;
  }

  /**
   * The cast throws ClassCastException if anything other than a String was stored under the key.
   */
  public String getSysid() {
    return (String) getManager().getAttribute(SYSID);
  }

  public void setSysid(String sysid) {
    getManager().setAttribute(SYSID, sysid);
  }

  public String getUserCode() {
    return (String) getManager().getAttribute(USER_CODE);
  }

  public void setUserCode(String userCode) {
    getManager().setAttribute(USER_CODE, userCode);
  }

  public String getUserId() {
    return (String) getManager().getAttribute(USER_ID);
  }

  public void setUserId(String userId) {
    getManager().setAttribute(USER_ID, userId);
  }
}
