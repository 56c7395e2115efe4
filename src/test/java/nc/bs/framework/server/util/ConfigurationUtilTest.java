/*
 * Feeds ConfigurationUtil.getConfiguration two documents built from strings: a domain document and
 * an optional service-assignment document. The tests read the current server out of a cluster,
 * decode data source passwords when isEncode is set, and expect FrameworkRuntimeException for
 * malformed domains. in, parse and server put the XML together.
 */
package nc.bs.framework.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.exception.FrameworkRuntimeException;
import nc.vo.framework.rsa.Encode;

import org.junit.Test;

public class ConfigurationUtilTest {

  /**
   * The port is inserted as text, so a non-numeric port can be tried.
   */
  private static final String HTTP = "<http><address>127.0.0.1</address><port>%s</port></http>";

  private static InputStream in(String xml) {
    // null stays null, so a missing service-assignment document can be passed.
    return xml == null ? null : new ByteArrayInputStream(xml.getBytes());
  }

  private static Configuration parse(String domain, String rest) {
    // rest goes before domain inside root, and no service-assignment document is given.
    return ConfigurationUtil.getConfiguration(in("<root>" + rest + "<domain>" + domain + "</domain></root>"), null);
  }

  private static String server(String tag, String name, String port) {
    return "<" + tag + "><name>" + name + "</name>" + String.format(HTTP, port) + "</" + tag + ">";
  }

  @Test
  public void readsClusterAndServiceAssignment() {
    // nc.server.name picks which cluster member is the current server; it is cleared in finally so
    // other tests don't see it.
    System.setProperty("nc.server.name", "p1");
    try {
      Configuration c = ConfigurationUtil.getConfiguration(
          in("<root><domain><cluster><name>c</name>" + server("mgr", "m", "80") + server("peer", "p1", "81")
              + "</cluster></domain></root>"),
          in("<root><runAt><server>m</server><service>onlyOnM</service></runAt></root>"));
      assertEquals("p1", c.getServerName());
      // Two members make the setup not single, and p1 is a peer rather than the mgr, so it is not
      // master.
      assertFalse(c.isSingle());
      assertFalse(c.isMaster());
      assertEquals("81", c.getClusterConf().getPeers()[0].getHttpEndpointConf().getPort());
      assertEquals("http://127.0.0.1:81", c.getDefWebServerURL());
      // A service listed under runAt is configured only at the server named there; an unlisted
      // service counts as configured everywhere.
      assertTrue(c.isServiceConfigAt("onlyOnM", "m"));
      assertFalse(c.isServiceConfigAt("onlyOnM", "p1"));
      assertTrue(c.isServiceConfigAt("unlisted", "p1"));
    } finally {
      System.clearProperty("nc.server.name");
    }
  }

  @Test
  public void decodesEncodedPasswords() {
    // Encoded with the same Encode class, so the parsed password must come back as the plain text.
    String pw = new Encode().encode("secret");
    Configuration c = parse(server("server", "s", "80"), "<isEncode>true</isEncode><dataSource>"
        + "<dataSourceName>d</dataSourceName><password>" + pw + "</password><maxCon>5</maxCon></dataSource>");
    assertEquals("secret", c.getDataSourceConfs()[0].getPassword());
    assertEquals(5, c.getDataSourceConfs()[0].getMaxCon());
    // A lone server element with no cluster is treated as master.
    assertTrue(c.isMaster());
  }

  @Test
  public void refusesBadDomains() {
    // Four bad domains: a server alongside a cluster, a cluster with only a peer and no mgr, a
    // non-numeric port, and a mgr with an empty name.
    String[] bad = { server("server", "s", "80") + "<cluster>" + server("mgr", "m", "80") + "</cluster>",
        "<cluster><name>c</name>" + server("peer", "p", "80") + "</cluster>",
        server("server", "s", "eighty"),
        "<cluster>" + server("mgr", "", "80") + "</cluster>" };
    for (String domain : bad) {
      try {
        parse(domain, "");
        fail(domain);
      } catch (FrameworkRuntimeException e) {
      }
    }
  }
}
