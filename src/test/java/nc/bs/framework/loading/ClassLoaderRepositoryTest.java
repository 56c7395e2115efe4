/*
 * Checks BasicClassLoaderRepository's lookups across module class loaders. In normal mode a loader
 * sees only its own resources; otherwise it also finds those of other loaders in the same
 * repository. Class names resolve through registered loaders, then primitive array names, and
 * otherwise fail with ClassNotFoundException.
 */
package nc.bs.framework.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class ClassLoaderRepositoryTest {

  /**
   * Writes a file named resource, holding its own name as content, into a new temp directory and
   * returns that directory's URL as a one-entry classpath.
   */
  private static URL[] dirWith(String resource) throws Exception {
    File dir = Files.createTempDirectory("cl").toFile();
    Files.write(new File(dir, resource).toPath(), resource.getBytes());
    return new URL[] { dir.toURI().toURL() };
  }

  @Test
  public void modulesSeeEachOtherOnlyOutsideNormalMode() throws Exception {
    for (boolean normal : new boolean[] { true, false }) {
      BasicClassLoaderRepository repo = new BasicClassLoaderRepository(normal);
      BasicRepositoryClassLoader a = new BasicRepositoryClassLoader(dirWith("a.txt"), null, repo);
      BasicRepositoryClassLoader b = new BasicRepositoryClassLoader(dirWith("b.txt"), null, repo);
      // With normal true, a cannot see b's file and getResource is null; with false, a finds it
      // through the repository.
      assertEquals(normal, a.getResource("b.txt") == null);
      assertNotNull(b.getResource("b.txt"));
      b.destroy();
      // After b is destroyed, a missing name asked for through the repository still gives null
      // rather than an exception.
      assertNull(repo.getResource("never.txt", a));
    }
  }

  @Test
  public void loadsThroughLoadersThenPrimitivesElseFails() throws Exception {
    BasicClassLoaderRepository repo = new BasicClassLoaderRepository(false);
    BasicRepositoryClassLoader a = new BasicRepositoryClassLoader(new URL[0], getClass().getClassLoader(), repo);
    assertEquals(getClass(), a.loadClass(getClass().getName()));
    // The name "int[]" is resolved with no loader given, which shows that array type names are
    // handled by the repository itself.
    assertEquals(int[].class, repo.loadClass("int[]", null));
    try {
      // Asks every loader except a, and the name exists nowhere, so the lookup must throw.
      repo.loadClassWithout(a, "no.such.Clazz");
      fail();
    } catch (ClassNotFoundException e) {
    }
  }
}
