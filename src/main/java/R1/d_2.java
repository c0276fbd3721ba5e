/*
 * A one-method encoder: a writes obj into the context passed as input.
 */
package R1;

/** Encodes one object into an encoder context. */
public interface d_2 {
    void a(Object obj, Object input);
}
