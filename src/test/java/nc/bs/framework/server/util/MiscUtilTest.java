/*
 * Runs MiscUtil on a temp server home set through nc.server.location. Covers module.xml creation,
 * module directory discovery, the standard classpath, the home version, VersionModuleInfo change
 * checks, and ServiceUtil reading service.properties. The steps share one test because each reads
 * files that earlier steps wrote.
 */
package nc.bs.framework.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nc.bs.framework.server.VersionModuleInfo;

import org.junit.Test;

public class MiscUtilTest {

  private static File touch(File f) throws Exception {
    // Creates the parent directories and writes one byte, so the file exists and is not empty.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), new byte[] { 1 });
    return f;
  }

  @Test
  public void modulesClassPathsVersionsAndServices() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    System.setProperty("nc.server.location", home.getPath());
    MiscUtil.createModuleXml("a");
    MiscUtil.createModuleXml("group/b", 3);
    touch(new File(home, "modules/lib/x.txt"));
    List<File> modules = new ArrayList<File>();
    // modules/lib holds a plain file but no module.xml, and only the two directories made by
    // createModuleXml are expected as modules.
    MiscUtil.computeModuleDirs(new File(home, "modules"), modules, Collections.emptySet());
    assertEquals(2, modules.size());
    assertTrue(new String(Files.readAllBytes(new File(home, "modules/group/b/META-INF/module.xml").toPath()))
        .contains("<module name=\"group/b\" priority=\"3\">"));

    File a = new File(home, "modules/a");
    touch(new File(a, "lib/x.jar"));
    touch(new File(a, "lib/x_src.jar"));
    touch(new File(a, "classes/p/C.class"));
    // The module has x.jar, x_src.jar and a classes directory, and two classpath entries are
    // expected; a directory that doesn't exist gives none.
    assertEquals(2, MiscUtil.computeStdClasspath(a).length);
    assertEquals(0, MiscUtil.computeStdClasspath(new File(home, "none")).length);

    // Read before module c exists, so creating c must change the version.
    String version = MiscUtil.getVersion(home);
    VersionModuleInfo info = new VersionModuleInfo(a.toURI().toURL());
    assertFalse(info.needRedeploy());
    touch(new File(a, "META-INF/classes/p/D.class"));
    touch(new File(a, "var/classes/E.class"));
    // New class files under META-INF/classes and var/classes are expected to make needRedeploy
    // report a change once; the next call reports none, while needUpdate stays true.
    assertTrue(info.needRedeploy());
    assertFalse(info.needRedeploy());
    assertTrue(info.needUpdate());
    MiscUtil.createModuleXml("c");
    assertNotEquals(version, MiscUtil.getVersion(home));

    File services = touch(new File(home, "ierp/bin/service.properties"));
    // The file holds a single byte, so s1 is absent; after it is rewritten, ServiceUtil is
    // expected to see s1 without a restart.
    assertFalse(ServiceUtil.getInstance().isContains("s1"));
    Files.write(services.toPath(), "s1=x\n".getBytes());
    assertTrue(ServiceUtil.getInstance().isContains("s1"));
  }
}
