/*
 * Runs DirectDeploy.main on a temp copy of home/ with two extra modules marked by alpha.upm and
 * beta_proxy.module. System.out is captured to see which modules the dist and deploy targets got.
 * The runs cover no fullDeployed.txt, then include and exclude lists, then AntRunner.execBuildFile
 * with a Properties that holds a non-String value.
 */
package nc.bs.framework.tool;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectDeployTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Takes over System.out, so the build's target output can be searched; it is reset before each
   * later run.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  @Test
  public void deploysChosenModulesThroughAnt() throws Exception {
    // a copy of home/ with the stand-in build file and two modules that may generate code
    Path home = tmp.getRoot().toPath();
    try (Stream<Path> s = Files.walk(Paths.get("home"))) {
      // Files.copy on a directory makes an empty one, and the walk lists parents first, so every
      // file's directory exists before the file is copied; the temp root already exists and is
      // skipped.
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = home.resolve(Paths.get("home").relativize(p).toString());
        if (!Files.isDirectory(t))
          Files.copy(p, t);
      }
    }
    Files.createDirectories(home.resolve("bin"));
    Files.copy(Paths.get("stubs/home/bin/buildu8c.xml"), home.resolve("bin/buildu8c.xml"));
    for (String m : new String[] { "alpha.upm", "beta_proxy.module" }) {
      // Splitting on dot or underscore gives the module directory name: alpha.upm gives alpha, and
      // beta_proxy.module gives beta.
      Path meta = Files.createDirectories(home.resolve("modules/" + m.split("[._]")[0] + "/META-INF"));
      Files.copy(home.resolve("modules/example/META-INF/module.xml"), meta.resolve("module.xml"));
      Files.createFile(meta.resolve(m));
    }
    System.setProperty("user.dir", home.resolve("bin").toString());
    System.setProperty("nc.home", home.toString());
    System.setOut(new PrintStream(out, true));

    // no fullDeployed.txt: every module allowed to generate code; example has no proxy file
    DirectDeploy.main(new String[0]);
    String built = new String(Files.readAllBytes(home.resolve("bin/builtModules.txt")));
    // example has no marker file, so it is expected to be missing from builtModules.txt.
    assertTrue(built.contains("alpha,") && built.contains("beta,") && !built.contains("example"));
    assertTrue(out.toString().contains("dist: ") && out.toString().contains("deploy: "));

    // exclusion wins over inclusion
    Files.write(home.resolve("bin/fullDeployed.txt"),
        "include.modules=alpha,beta\nexclude.modules=beta\n".getBytes());
    out.reset();
    DirectDeploy.main(new String[0]);
    assertTrue(out.toString().contains("dist: alpha,\n"));
    assertTrue(out.toString().contains("deploy: alpha,\n"));
    // The rewritten fullDeployed.txt is expected to equal builtModules.txt with every value after
    // = replaced by alpha,.
    assertEquals(built.replaceAll("=.*", "=alpha,"),
        new String(Files.readAllBytes(home.resolve("bin/fullDeployed.txt"))));

    // the Properties overload hands String entries to the build and skips others
    Properties props = new Properties();
    props.setProperty("include.modules", "gamma");
    // put bypasses setProperty's String-only typing; only the String entry should reach the build,
    // so dist gets gamma.
    props.put("other", Integer.valueOf(1));
    out.reset();
    AntRunner.execBuildFile(home.toString(), AntRunner.BUILD_NC, "dist", props);
    assertTrue(out.toString().contains("dist: gamma\n"));
  }
}
