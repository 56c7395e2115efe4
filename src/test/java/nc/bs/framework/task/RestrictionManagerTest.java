/*
 * Checks that RestrictionManager saves per-task-type limits under the home's ierp/bin, and that
 * CRControllerImpl reads them back to hand out concurrency tokens. Saving fails while the
 * directory is missing. Type T is capped at 1 token. A deserialized copy can release a token.
 * Types with no limit are still served. Tokens can be released per user. Removing a restriction
 * takes it off the restricted list.
 */
package nc.bs.framework.task;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.task.impl.CRControllerImpl;
import nc.bs.framework.task.impl.RestrictionManager;
import nc.vo.pub.BusinessException;

public class RestrictionManagerTest {

  @Test
  public void savedLimitsGovernTokens() throws Exception {
    File home = Files.createTempDirectory("crhome").toFile();
    System.setProperty("nc.server.location", home.getPath());
    RestrictionManager m = new RestrictionManager();
    m.addRestriction(vo("T", 1));
    m.addRestriction(vo("U", 2));
    try {
      m.saveToXML(); // no ierp/bin yet
      fail();
    } catch (BusinessException e) {
    }
    new File(home, "ierp/bin").mkdirs();
    m.saveToXML();

    CRControllerImpl c = new CRControllerImpl();
    assertEquals(Set.of("T", "U"), c.queryRestrictedTypes());
    InvocationInfoProxy.getInstance().setUserId("u1");
    CRToken t = c.acquireToken("T");
    assertEquals("u1", t.getUser());
    // T's limit is 1, so a second acquire while the first token is held returns null.
    assertNull(c.acquireToken("T"));
    // a token coming back from a client is a copy
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(t);
    // Releasing a deserialized copy still frees the slot, so a token is matched by its values
    // rather than by object identity.
    c.releaseToken((CRToken) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    assertNotNull(c.acquireToken("T"));
    // free has no restriction, yet a token is still handed out.
    assertNotNull(c.acquireToken("free"));
    // At this point u1 holds two tokens: the second T token and the free one.
    assertEquals(2, c.releaseUserTokens("u1"));

    // A new manager is expected to start from the saved limits, since after removing T and saving,
    // only U is left.
    m = new RestrictionManager();
    m.removeRestriction("T");
    m.saveToXML();
    assertEquals(Set.of("U"), c.queryRestrictedTypes());
  }

  private static RestrictionVO vo(String type, int max) {
    RestrictionVO vo = new RestrictionVO();
    vo.setTaskType(type);
    vo.setMaxConcurrent(max);
    return vo;
  }
}
