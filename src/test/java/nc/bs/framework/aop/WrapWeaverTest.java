/*
 * Checks that WrapWeaver wraps a target in the configured Wrapper only when its side setting
 * matches where the runtime is running. Also checks that PrintExtensionProcessor prints only the
 * XML element the reader is positioned on. The first case changes the shared RuntimeEnv server
 * flag and resets it to false in finally so later code sees client mode.
 */
package nc.bs.framework.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.core.PrintExtensionProcessor;

import org.junit.Test;

public class WrapWeaverTest {

  /**
   * A minimal Wrapper whose setWrapping stores the target, so the result of weave can be checked
   * to hold the original object.
   */
  public static class Wrapping implements Wrapper {
    Object wrapped;

    public void setWrapping(Object o) {
      wrapped = o;
    }
  }

  @Test
  public void wrapsOnlyOnItsSide() {
    WrapWeaver w = new WrapWeaver();
    w.setWrapper(Wrapping.class.getName());
    Object target = new Object() {
    };
    // With no side set, weave wraps the target whatever the runtime mode.
    assertSame(target, ((Wrapping) w.weave(target)).wrapped);
    w.setSide("server");
    // With side set to server while RuntimeEnv reports client, weave returns the target itself
    // unwrapped.
    assertSame(target, w.weave(target));
    RuntimeEnv.getInstance().setRunningInServer(true);
    try {
      assertSame(target, ((Wrapping) w.weave(target)).wrapped);
      // String does not implement Wrapper, so weaving with it must throw ProcessException;
      // reaching fail means it did not throw.
      w.setWrapper(String.class.getName());
      w.weave(target);
      fail();
    } catch (ProcessException e) {
    } finally {
      RuntimeEnv.getInstance().setRunningInServer(false);
    }
  }

  @Test
  public void printsTheCurrentElementOnly() throws Exception {
    XMLStreamReader r = XMLInputFactory.newInstance()
        .createXMLStreamReader(new StringReader("<root><ext a='1'><x>t</x></ext><after/></root>"));
    // Two nextTag calls move from the document start to root and then to ext, the element to be
    // printed.
    r.nextTag();
    r.nextTag();
    PrintStream old = System.out;
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    // System.out is swapped for a buffer to capture the processor's output and is restored in
    // finally even if processing throws.
    System.setOut(new PrintStream(bout, true));
    try {
      new PrintExtensionProcessor().processAtDeploy(null, null, r);
    } finally {
      System.setOut(old);
    }
    // The expected text stops at </ext>, so the following sibling is not printed; carriage returns
    // are stripped so the comparison holds with either line separator.
    assertEquals("<ext a='1'>\n  <x>\n  t\n  </x>\n</ext>\n", bout.toString().replace("\r", ""));
  }
}
