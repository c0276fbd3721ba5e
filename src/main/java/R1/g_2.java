/*
 * A chaining context in which a and b each take one value and return a context for further calls.
 */
package R1;

import java.io.IOException;

/** A context that takes one value. */
public interface g_2 {
    g_2 a(String value) throws IOException;

    g_2 b(boolean value) throws IOException;
}
