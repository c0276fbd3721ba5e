/*
 * Declares five abstract update operations: three compare-and-set calls on a Guava AbstractFuture,
 * each taking an expected and a new waiter, listener or value, and two setters for a waiter's
 * thread and next link.
 */
package app.notify.util;

import com.google.common.util.concurrent.AbstractFuture;

/** Atomic updates of a future's listeners, value and waiters. */
@SuppressWarnings({"rawtypes"})
public abstract class AtomicHelper {
  public abstract void lazySetThread(FutureWaiter waiter, Thread newValue);

  public abstract void lazySetNext(FutureWaiter waiter, FutureWaiter newValue);

  public abstract boolean casWaiters(AbstractFuture future, FutureWaiter expect, FutureWaiter update);

  public abstract boolean casListeners(AbstractFuture future, FutureListener expect, FutureListener update);

  public abstract boolean casValue(AbstractFuture future, Object expect, Object update);
}
