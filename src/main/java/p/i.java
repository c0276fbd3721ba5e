package p;

/** A future whose listeners, value and waiters AtomicHelper updates. */
public class i {
}
