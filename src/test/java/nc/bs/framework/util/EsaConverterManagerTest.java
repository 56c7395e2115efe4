/*
 * Checks that a new EsaConverterManager turns text into UFDate, UFBoolean and Character values. A
 * Character takes the first char of the text, and empty text gives null.
 */
package nc.bs.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

import org.junit.Test;

public class EsaConverterManagerTest {

  @Test
  public void convertsTextThroughTheDefaultParent() {
    EsaConverterManager cm = new EsaConverterManager();
    assertEquals(new UFDate("2026-12-15"), cm.convert("2026-12-15", UFDate.class));
    assertEquals(UFBoolean.valueOf("Y"), cm.convert("Y", UFBoolean.class));
    assertEquals('a', cm.convert("abc", Character.class));
    assertNull(cm.convert("", Character.class));
  }
}
