/*
 * Checks TokenUtil on the shipped server home. A token is the SHA-1 of the user code followed by
 * the seed. Verification ignores case and refuses tokens of other users, blank tokens and null
 * tokens. A call still passes when its service or IP is listed in the home's token files, or when
 * this server is the cluster master. The second test builds instances by reflection on a home with
 * no seed file.
 */
package nc.bs.framework.server.token;

import java.security.MessageDigest;
import java.util.Properties;

import junit.framework.TestCase;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.core.conf.ClusterConf;
import nc.bs.framework.core.conf.ServerConf;
import nc.bs.framework.server.BusinessAppServer;
import nc.vo.pub.BusinessRuntimeException;

public class TokenUtilTest extends TestCase {
  private TokenUtil tu;

  public void testTokens() throws Exception {
    Properties p = new Properties();
    p.setProperty("nc.server.location", System.getProperty("nc.server.location"));
    // init loads the configuration from the home, so TokenUtil.getInstance can read its token
    // files there.
    BusinessAppServer.getInstance().init(p);
    tu = TokenUtil.getInstance();
    // Sets the calling user, so tokens are checked against u1.
    InvocationInfoProxy.getInstance().setUserCode("u1");
    String token = tu.genToken("u1");
    // SHA-1 of the user code then the seed from <home>/ierp/bin/token/tokenSeed.conf
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    md.update("u1".getBytes());
    // %040x pads the digest to 40 hex digits, so leading zero bytes still show as 00.
    assertEquals(String.format("%040x", new java.math.BigInteger(1, md.digest("change-this-seed".getBytes()))), token);

    tu.vertifyToken(token.toUpperCase(), "Other", "127.0.0.2");
    // A token made for u2 is refused because the calling user is u1.
    refused(tu.genToken("u2"));
    refused(" ");
    refused(null);
    // trusted service and IP from the home's token files
    tu.vertifyToken(null, "ClusterEcho", null);
    tu.vertifyToken(null, null, "127.0.0.1");

    ServerConf master = new ServerConf();
    master.setName("server");
    ClusterConf cluster = new ClusterConf();
    cluster.setMaster(master);
    BusinessAppServer.getInstance().getConfiguration().setClusterConf(cluster);
    // The master is named server, which matches this server's name here, so a call with no token,
    // service or IP passes.
    tu.vertifyToken(null, null, null);
    System.setProperty("nc.server.name", "peer");
    // With the server name changed to peer, this server no longer matches the master, and the same
    // call is refused.
    refused(null);
  }

  public void testNoSeedFileGivesNoFixedSeed() throws Exception {
    String home = System.getProperty("nc.server.location");
    System.setProperty("nc.server.location", java.nio.file.Files.createTempDirectory("noseed").toString());
    try {
      // Calls the private no-arg constructor, so each instance reads the temp home instead of
      // reusing the singleton.
      java.lang.reflect.Constructor<TokenUtil> c = TokenUtil.class.getDeclaredConstructor();
      c.setAccessible(true);
      // without a seed file each server makes its own: a second one can't forge the first's tokens
      assertFalse(c.newInstance().genToken("u1").equals(c.newInstance().genToken("u1")));
    } finally {
      System.setProperty("nc.server.location", home);
    }
  }

  /**
   * Expects vertifyToken to throw BusinessRuntimeException for this token, with a service and IP
   * outside the home's lists; fail reports the token that got through.
   */
  private void refused(String token) {
    try {
      tu.vertifyToken(token, "Other", "127.0.0.2");
      fail(token);
    } catch (BusinessRuntimeException e) {
    }
  }
}
