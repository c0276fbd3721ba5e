package p;

/** A thread waiting on a future (AtomicHelper's waiter). */
public final class h {
}
