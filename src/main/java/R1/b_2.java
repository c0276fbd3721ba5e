/*
 * An unchecked error that encoders throw for a value they cannot write.
 */
package R1;

/** A value that can't be encoded. */
public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
