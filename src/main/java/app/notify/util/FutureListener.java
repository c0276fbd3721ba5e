package p;

/** A listener of a future (AtomicHelper's listener). */
public final class e {
}
