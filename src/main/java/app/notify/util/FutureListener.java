package app.notify.util;

/** A listener of a future (AtomicHelper's listener). */
public final class FutureListener {
}
