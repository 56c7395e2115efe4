/*
 * Builds a JUnit 3 suite that runs the named CRControllerTest methods in a fixed order. The suite
 * works on a temp copy of the server home and points nc.server.location at the copy, so the tests'
 * saves never touch the source home.
 */
package nc.bs.framework.test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * CRControllerTest's tests in their source order, on a copy of home/ (they save into it).
 */
public class CRControllerSuiteTest {

  public static Test suite() throws Exception {
    Path src = Paths.get(System.getProperty("nc.server.location"));
    Path home = Files.createTempDirectory("home");
    List<Path> paths;
    // Files.walk lists each directory before its contents, so copying a directory makes the empty
    // parent before its files arrive.
    try (Stream<Path> s = Files.walk(src)) {
      paths = s.collect(Collectors.toList());
    }
    for (Path p : paths) {
      Path to = home.resolve(src.relativize(p).toString());
      // The walk's first entry is src itself, which maps to the temp root that already exists, so
      // the existence check skips it.
      if (!Files.exists(to)) {
        Files.copy(p, to);
      }
    }
    System.setProperty("nc.server.location", home.toString());
    TestSuite suite = new TestSuite();
    for (String name : new String[] { "testAddRestriction", "testQueryCRTypes", "testAcquireToken",
        "testReleaseHostTokens", "testReleaseUserTokens", "testDelRestriction" }) {
      suite.addTest(TestSuite.createTest(CRControllerTest.class, name));
    }
    return suite;
  }
}
