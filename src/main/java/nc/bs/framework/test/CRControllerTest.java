/*
 * Exercises the concurrency-restriction controller. Restrictions are defined through
 * RestrictionManager and persisted with saveToXML, and then an ICRController from NCLocator is
 * used to query restricted types, acquire tokens and release them by token, host or user. The
 * tests share state: the query test expects the TYPE_NUM restrictions saved by testAddRestriction,
 * the release tests each acquire one token for TaskType_0 to TaskType_2 and expect all three back,
 * and testDelRestriction removes the names testAddRestriction added.
 */
package nc.bs.framework.test;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.task.CRToken;
import nc.bs.framework.task.ICRController;
import nc.bs.framework.task.RestrictionVO;
import nc.bs.framework.task.impl.RestrictionManager;
import nc.bs.logging.Logger;
import nc.vo.pub.BusinessException;

public class CRControllerTest extends AbstractTestCase {

  private static final int TYPE_NUM = 4;

  private static final int MAX_CONC = 10;

  /**
   * Five more attempts than the limit, so testAcquireToken has exactly five threads that must be
   * refused a token.
   */
  private static final int ACQUIRE_NUM = MAX_CONC + 5;

  public void testAddRestriction() {
    RestrictionManager rManager = new RestrictionManager();
    RestrictionVO vo = new RestrictionVO();
    vo.setTaskType("ATaskType");
    vo.setMaxConcurrent(MAX_CONC);
    rManager.addRestriction(vo);
    // Adds TYPE_NUM - 1 more types, for TYPE_NUM restrictions in all with ATaskType; their limits
    // are i + 3, that is 3, 4 and 5 for TaskType_0 to TaskType_2.
    for (int i = 0; i < TYPE_NUM - 1; i++) {
      RestrictionVO rvo = new RestrictionVO();
      rvo.setTaskType("TaskType_" + i);
      rvo.setMaxConcurrent(i + MAX_CONC - 7);
      rManager.addRestriction(rvo);
    }
    try {
      // Persists the restrictions; a BusinessException fails the test instead of being thrown.
      rManager.saveToXML();
    } catch (BusinessException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  public void testQueryCRTypes() {
    final ICRController controller = NCLocator.getInstance().lookup(
        ICRController.class);
    Set<String> types = null;
    types = controller.queryRestrictedTypes();
    assertEquals(types.size(), TYPE_NUM);
    for (String type : types) {
      Logger.debug(type);
    }
    Logger.debug("testQueryCRTypes() successed");
  }

  public void testAcquireToken() throws BusinessException {
    final ICRController controller = NCLocator.getInstance().lookup(
        ICRController.class);
    // Synchronized because the acquiring threads add to it concurrently.
    final List<CRToken> tokens = Collections.synchronizedList(new ArrayList<CRToken>());
    List<Thread> threads = new ArrayList<Thread>();
    for (int i = 0; i < ACQUIRE_NUM; i++) {
      Thread thread = new Thread(new Runnable() {

        public void run() {
          CRToken token = null;
          // A null token counts as a refused acquire and is not collected.
          token = controller.acquireToken("ATaskType");
          if (token != null) {
            tokens.add(token);
          }
        }
      });
      thread.start();
      threads.add(thread);
    }
    // Every thread is joined before the assertion so that all acquire attempts have finished.
    for (Thread thread : threads) {
      try {
        thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    threads.clear();
    // With 15 attempts against a limit of 10, exactly 10 tokens must have been granted.
    assertEquals(tokens.size(), MAX_CONC);
    Logger.debug("testAcquireToken() successed");
    // The granted tokens are released in parallel and joined, so the ATaskType slots are given
    // back before the method returns.
    for (final CRToken token : tokens) {
      Thread thread = new Thread(new Runnable() {

        public void run() {
          controller.releaseToken(token);
        }
      });
      thread.start();
      threads.add(thread);
    }
    for (Thread thread : threads) {
      try {
        thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

  }

  public void testReleaseHostTokens() {
    ICRController controller = NCLocator.getInstance().lookup(
        ICRController.class);
    // One token per type; the return values are dropped because release below goes by host rather
    // than by token.
    for (int i = 0; i < 3; i++) {
      controller.acquireToken("TaskType_" + i);
    }
    String host = null;
    try {
      // Local host address, which is expected to match the host recorded on the tokens just
      // acquired.
      host = InetAddress.getLocalHost().getHostAddress();
    } catch (UnknownHostException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
    int relNum = controller.releaseHostTokens(host);
    assertEquals(relNum, 3);
    Logger.debug("testReleaseHostTokens() successed");
  }

  public void testReleaseUserTokens() {
    ICRController controller = NCLocator.getInstance().lookup(
        ICRController.class);
    for (int i = 0; i < 3; i++) {
      controller.acquireToken("TaskType_" + i);
    }
    // Tokens acquired in this test are expected to be recorded under this user id, so all three
    // come back.
    String userId = "#UAP#";
    int relNum = controller.releaseUserTokens(userId);
    assertEquals(relNum, 3);
    Logger.debug("testReleaseUserTokens() successed");
  }

  public void testDelRestriction() {
    RestrictionManager rManager = new RestrictionManager();
    String taskType = "ATaskType";
    // Removes the same names that testAddRestriction added and then saves the result.
    rManager.removeRestriction(taskType);
    for (int i = 0; i < TYPE_NUM - 1; i++) {
      String type = "TaskType_" + i;
      rManager.removeRestriction(type);
    }
    try {
      rManager.saveToXML();
    } catch (BusinessException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

}
