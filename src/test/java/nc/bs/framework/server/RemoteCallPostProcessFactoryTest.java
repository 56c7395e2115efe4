/*
 * Checks RemoteCallPostProcessFactory's call order. For each of the pre, post and error phases,
 * shared processes run in the order they were added, then thread-scoped ones. A process that
 * throws in preProcess does not stop the rest. Recorder appends each call to the static calls
 * list, so the list's text shows the order.
 */
package nc.bs.framework.server;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.component.RemoteProcessComponent;

import org.junit.Test;

public class RemoteCallPostProcessFactoryTest {

  /**
   * Static and shared by every Recorder; it is cleared before the second check so that check sees
   * only later calls.
   */
  static List<String> calls = new ArrayList<String>();

  static class Recorder implements RemoteProcessComponent {
    String name;

    Recorder(String name) {
      this.name = name;
    }

    public void preProcess() {
      calls.add(name + ".pre");
      // The name is logged before the throw, so the expected log shows the failing call was made
      // and the later processes still ran.
      if (name.equals("failing")) {
        throw new IllegalStateException();
      }
    }

    public void postProcess() {
      calls.add(name + ".post");
    }

    public void postErrorProcess(Throwable cause) {
      calls.add(name + ".error:" + cause.getMessage());
    }
  }

  @Test
  public void runsSharedThenThreadProcessesPastAFailure() {
    RemoteCallPostProcessFactory f = new RemoteCallPostProcessFactory();
    f.addPostProcess(new Recorder("failing"));
    f.addPostProcess(new Recorder("shared"));
    f.addThreadScopePostProcess("t", new Recorder("thread"));
    f.preProcess();
    f.postProcess();
    f.postErrorProcess(new Exception("e"));
    assertEquals("[failing.pre, shared.pre, thread.pre, failing.post, shared.post, thread.post, "
        + "failing.error:e, shared.error:e, thread.error:e]", calls.toString());
    f.removePostProcess(Recorder.class);
    f.clearThreadScopePostProcess();
    calls.clear();
    f.postProcess();
    // The test expects only shared to remain after removing by Recorder.class and clearing the
    // thread scope.
    assertEquals("[shared.post]", calls.toString());
  }
}
