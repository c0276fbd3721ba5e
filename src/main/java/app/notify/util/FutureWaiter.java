package app.notify.util;

/** A thread waiting on a future (AtomicHelper's waiter). */
public final class FutureWaiter {
}
