/*
 * Calls HardKeyGenerator.main with no argument, then with a temp home that has only a bin
 * directory. Each call must throw with its own message, and no hardWare.key may be written.
 */
package nc.bs.framework.tool;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HardKeyGeneratorTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void failsWithoutPathAndWithoutLicence() throws Exception {
    try {
      HardKeyGenerator.main(new String[0]);
      fail();
    } catch (Exception e) {
      assertEquals("invalid u8chome path", e.getMessage());
    }
    // With bin present, the path check passes, and the failure moves to the step that reads
    // hardware information.
    tmp.newFolder("bin");
    try {
      HardKeyGenerator.main(new String[] { tmp.getRoot().getPath() });
      fail();
    } catch (Exception e) {
      assertEquals("读取硬件信息出错", e.getMessage());
    }
    assertFalse(new File(tmp.getRoot(), "bin/hardWare.key").exists());
  }
}
