/*
 * Starts BusinessAppServer twice. The first home is a temp copy whose servicerun.xml assigns the
 * JMX service to another server, so the start judge refuses it and JmxBus stays stopped. After a
 * shutdown back to NOT_INIT, the server starts on the shipped home, where JmxBus starts and stops
 * with it. start passes the home only through nc.server.location and calls init before start.
 */
package nc.bs.framework.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.JmxService;
import nc.bs.framework.core.State;
import nc.bs.framework.core.service.IServiceStartJudge;
import nc.bs.framework.jmx.JmxBus;

import org.junit.Test;

public class ServiceStartTest {

  private static void start(BusinessAppServer server, String home) throws Exception {
    Properties p = new Properties();
    p.setProperty("nc.server.location", home);
    server.init(p);
    server.start();
  }

  @Test
  public void startsActiveServicesOnlyWhereTheJudgeAllows() throws Exception {
    String shipped = System.getProperty("nc.server.location");
    // Builds home/ierp/bin in a temp directory so prop.xml and servicerun.xml sit in the same
    // layout as in the shipped home.
    File bin = new File(Files.createTempDirectory("home").toFile(), "ierp/bin");
    bin.mkdirs();
    Files.copy(new File(shipped, "ierp/bin/prop.xml").toPath(), new File(bin, "prop.xml").toPath());
    Files.write(new File(bin, "servicerun.xml").toPath(), ("<root><runAt><server>other</server><service>"
        + JmxService.class.getName() + "</service></runAt></root>").getBytes());
    BusinessAppServer server = BusinessAppServer.getInstance();
    // bin is home/ierp/bin, so its grandparent is the temp home root.
    start(server, bin.getParentFile().getParent());
    IServiceStartJudge judge = NCLocator.getInstance().lookup(IServiceStartJudge.class);
    assertFalse(judge.canRun(JmxService.class.getName()));
    // A name not listed in servicerun.xml may run on any server.
    assertTrue(judge.canRun("ClusterEcho"));
    assertFalse(((JmxBus) server.getJmxService()).isStarted());
    // Run directly rather than as a shutdown hook, so the singleton returns to NOT_INIT and can be
    // started again below.
    new ShutdownThread(server).run();
    assertEquals(State.NOT_INIT, server.getState());

    start(server, shipped);
    JmxBus jmx = (JmxBus) server.getJmxService();
    assertTrue(jmx.isStarted());
    server.stop();
    assertFalse(jmx.isStarted());
  }
}
