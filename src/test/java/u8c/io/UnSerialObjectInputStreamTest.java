/*
 * Checks that UnSerialObjectInputStream reads an object only when every class in its stream fits
 * one of the given types. Otherwise it throws IllegalArgumentException, whether the refused class
 * is the root object or a value nested inside a map.
 */
package u8c.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UnSerialObjectInputStreamTest {

  private static byte[] write(Object o) throws Exception {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bout);
    out.writeObject(o);
    out.close();
    return bout.toByteArray();
  }

  @Test
  public void readsListedClassesAndRefusesOthers() throws Exception {
    Class<?>[] allowed = { Number.class };
    // Integer passes under Number, so a listed type also admits its subtypes.
    assertEquals(7, new UnSerialObjectInputStream(new ByteArrayInputStream(write(7)), allowed).readObject());
    try {
      new UnSerialObjectInputStream(new ByteArrayInputStream(write(new Date())), allowed).readObject();
      fail();
    } catch (IllegalArgumentException e) {
    }
  }

  @Test
  public void checksEveryClassInTheStream() throws Exception {
    Class<?>[] allowed = { Map.class, Number.class };
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("n", 7);
    // The String key passes although neither listed type covers it, because the serialization
    // stream writes a string without a class descriptor.
    assertEquals(map, new UnSerialObjectInputStream(new ByteArrayInputStream(write(map)), allowed).readObject());
    map.put("d", new Date());
    try {
      new UnSerialObjectInputStream(new ByteArrayInputStream(write(map)), allowed).readObject();
      fail();
    } catch (IllegalArgumentException e) {
    }
  }
}
