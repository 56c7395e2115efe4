/*
 * Checks the attribute managers' external form and the per-thread invocation info. For one manager
 * of each kind, three attributes, including a 4000-character string, are written through
 * writeExternal and read into a second manager of the same kind with readExternal. The second case
 * switches RuntimeEnv to server mode and checks that a user code set in one thread is not seen by
 * another, then resets the mode in finally.
 */
package nc.bs.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nc.bs.framework.core.service.RequestAttributeManager;
import nc.bs.framework.core.service.ThreadLocalAttributeManager;
import nc.bs.framework.server.NakeAttributeManager;

import org.junit.Test;

public class AttributeManagersTest {

  @Test
  public void valuesSurviveTheExternalForm() throws Exception {
    IAttributeManager[][] pairs = {
        { new ThreadLocalAttributeManager(), new ThreadLocalAttributeManager() },
        { new RequestAttributeManager(), new RequestAttributeManager() },
        { new NakeAttributeManager(), new NakeAttributeManager() } };
    // This builds 4000 'x' characters by replacing the NUL characters of a new array, so a string
    // of that length must also come through the round trip intact.
    String big = new String(new char[4000]).replace('\0', 'x');
    for (IAttributeManager[] pair : pairs) {
      pair[0].setAttribute("big", big);
      pair[0].setAttribute("user", "u1");
      // 42 is autoboxed to an Integer, so the value read back must equal an Integer 42.
      pair[0].setAttribute("n", 42);
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bout);
      pair[0].writeExternal(out);
      // Closing flushes the object stream's buffered block data into bout before its bytes are
      // taken.
      out.close();
      // The second instance of the pair reads the bytes, so the checks below see what the stream
      // carried.
      pair[1].readExternal(new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray())));
      assertEquals(big, pair[1].getAttribute("big"));
      assertEquals("u1", pair[1].getAttribute("user"));
      assertEquals(42, pair[1].getAttribute("n"));
    }
  }

  @Test
  public void invocationInfoIsPerThreadInTheServer() throws Exception {
    RuntimeEnv.getInstance().setRunningInServer(true);
    try {
      InvocationInfoProxy.getInstance().setUserCode("admin");
      final String[] other = new String[1];
      // The new thread reads the user code; in server mode it must see null, because the value set
      // above belongs only to the thread that set it.
      Thread t = new Thread() {
        public void run() {
          other[0] = InvocationInfoProxy.getInstance().getUserCode();
        }
      };
      // join waits for the other thread to finish, which makes its write to other[0] visible here
      // before the assertions.
      t.start();
      t.join();
      assertEquals("admin", InvocationInfoProxy.getInstance().getUserCode());
      assertNull(other[0]);
    } finally {
      RuntimeEnv.getInstance().setRunningInServer(false);
    }
  }
}
