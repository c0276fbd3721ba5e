package app.notify.util;

/** Atomic updates of a future's listeners, value and waiters. */
@SuppressWarnings({"rawtypes"})
public abstract class AtomicHelper {
  public abstract void lazySetThread(p.h waiter, Thread newValue);

  public abstract void lazySetNext(p.h waiter, p.h newValue);

  // Each cas method takes the expected current value and its replacement, and reports the outcome
  // as a boolean.
  public abstract boolean casWaiters(p.i future, p.h expect, p.h update);

  public abstract boolean casListeners(p.i future, p.e expect, p.e update);

  public abstract boolean casValue(p.i future, Object expect, Object update);
}
