/*
 * Tracks transactions per thread as a stack of marks, where each mark counts the nested calls
 * sharing one transaction and holds the exception recorded for it. enterTx and leaveTx must be
 * called in pairs. When a mark's count falls to zero it is popped and its cause moves to a
 * thread-local, so getCause still reports it once the stack is empty.
 */
package nc.bs.framework.core;

import org.granite.lang.util.FastStack;

/**
 * 按线程记录事务的嵌套层次及事务异常.
 */
public class TxMark {
  /**
   * Number of nested entries currently sharing this transaction.
   */
  private int count;
  private Throwable cause;
  private static ThreadLocal<Throwable> txRollbackCause = new ThreadLocal<Throwable>();
  private static ThreadLocal<FastStack<TxMark>> txHolder = new ThreadLocal<FastStack<TxMark>>() {
    @Override @SuppressWarnings("unchecked")
	protected FastStack<TxMark> initialValue() {
      return new FastStack<TxMark>(12);
    }
  };

  public static void enterTx(String attribute) {
    // For example, Required, then Required, then RequiresNew leaves counts [2, 1] on the stack.
    if ("RequiresNew".equals(attribute) || txHolder.get().size() == 0) {
      TxMark txChain = new TxMark();
      txHolder.get().push(txChain);
      txChain.count ++;
    } else {
      //just use last tx chain
      txHolder.get().peek().count ++;
    }
  }

  public static void leaveTx(String attribute) {
    txHolder.get().peek().count --;

    if (txHolder.get().peek().count == 0) {
      TxMark tm = txHolder.get().pop();
      if (tm != null) {
        txRollbackCause.set(tm.cause);
      }
    }
  }

  public static boolean needRollback() {
    // True only when the top transaction has a single entry, which is its outermost call.
    return txHolder.get().peek().count == 1;
  }

  /*
   * 标记事务异常
   */
  public static void recordCause(Throwable t) {
    if (txHolder.get().size() > 0) {
      txHolder.get().peek().cause = t;
    }
  }

  /*
   * 获取事务异常
   */
  public static Throwable getCause() {
    if (txHolder.get().size() > 0) {
      return txHolder.get().peek().cause;
    } else {
      return txRollbackCause.get();
    }
  }
}
