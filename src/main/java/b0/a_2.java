/*
 * Static helpers for encoder field properties: p makes a one-entry map, h wraps such a map under a
 * tag in a W0.a_2, u gives a read-only view, and j makes the error for a value no encoder takes.
 */
package b0;

import java.util.Collections;
import java.util.Map;

/** Builds the field properties of the generated encoders in app.notify.util. */
public final class a_2 {
    private a_2() {
    }

    /** One property, keyed by its type. */
    public static Map<Class<?>, Object> p(Class<?> type, Object property) {
        return Collections.singletonMap(type, property);
    }

    /** A field property with this tag that nests the given properties. */
    public static W0.a_2 h(Map<Class<?>, Object> properties, int tag) {
        W0.a_2 property = new W0.a_2(tag);
        property.nested = properties;
        return property;
    }

    /** The properties, read-only. */
    public static Map<Class<?>, Object> u(Map<Class<?>, Object> properties) {
        return Collections.unmodifiableMap(properties);
    }

    /** The error for a value that no encoder takes. */
    public static R1.b_2 j(Object value) {
        // For a String value, the message reads "No encoder for java.lang.String".
        return new R1.b_2("No encoder for " + (value == null ? "null" : value.getClass().getName()));
    }
}
