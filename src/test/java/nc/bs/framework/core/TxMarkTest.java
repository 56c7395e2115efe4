/*
 * Exercises TxMark's per-thread transaction marks. Nested Required levels share one rollback flag
 * and one cause. RequiresNew opens a separate chain that starts with no cause, and leaving it
 * brings back the outer chain's cause.
 */
package nc.bs.framework.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TxMarkTest {

  @Test
  public void nestedTxJoinsAndRequiresNewStartsAChain() {
    Throwable outer = new Exception("outer");
    Throwable inner = new Exception("inner");
    TxMark.enterTx("Required");
    TxMark.enterTx("Required");
    assertFalse(TxMark.needRollback());
    TxMark.recordCause(outer);
    // Once outer is recorded, the test expects needRollback to be true even inside the new chain,
    // while getCause is null there.
    TxMark.enterTx("RequiresNew");
    assertTrue(TxMark.needRollback());
    assertNull(TxMark.getCause());
    TxMark.recordCause(inner);
    TxMark.leaveTx("RequiresNew");
    // Leaving RequiresNew drops inner, so the outer chain's cause is back in view.
    assertSame(outer, TxMark.getCause());
    TxMark.leaveTx("Required");
    assertTrue(TxMark.needRollback());
    TxMark.leaveTx("Required");
    assertSame(outer, TxMark.getCause());
  }
}
