/*
 * Runs ReadObjectTest end to end with its output captured. It then swaps the object file for an
 * ArrayList and expects the program's read to be refused by its deserialization filter, with no
 * result printed.
 */
package u8c.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class ReadObjectFilterTest {
  // the program's fixed path, relative to the working folder off Windows
  private final File file = new File("C:\\Users\\someuser\\Desktop\\testReadObject\\obj.obj");

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  @After
  public void tearDown() {
    file.delete();
  }

  @Test
  public void readsWrittenLayoutAndRefusesOtherClasses() throws Exception {
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(out, true));
    ReadObjectTest.main(new String[0]);
    assertTrue(out.toString().contains("123"));
    assertTrue(out.toString().contains("反序列化后：{key=u8c.io.RootVO@"));

    try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(file))) {
      o.writeObject(new ArrayList<String>());
    }
    // Cleared so the checks below see only what the second read prints.
    out.reset();
    Method read = ReadObjectTest.class.getDeclaredMethod("readObject");
    read.setAccessible(true);
    // The private static readObject is called without a receiver. It must print the rejection
    // rather than throw, or invoke would fail the test.
    read.invoke(null);
    assertTrue(out.toString().contains("InvalidClassException: filter status: REJECTED"));
    assertFalse(out.toString().contains("反序列化后"));
  }
}
