/*
 * Collects encoded values per field in write order. Writing the same field again replaces its
 * value but keeps its first position.
 */
package W0;

import java.util.LinkedHashMap;
import java.util.Map;

/** Receives encoded field values; with skipDefaults an empty string or a zero is left out. */
public final class g_2 {
    public final Map<R1.c_2, Object> written = new LinkedHashMap<>();

    public g_2 a(R1.c_2 field, String value, boolean skipDefaults) {
        if (!(skipDefaults && (value == null || value.isEmpty()))) {
            written.put(field, value);
        }
        return this;
    }

    public g_2 b(R1.c_2 field, int value, boolean skipDefaults) {
        // For example, b(f, 0, true) stores nothing, while b(f, 0, false) stores 0.
        if (!(skipDefaults && value == 0)) {
            written.put(field, value);
        }
        return this;
    }
}
