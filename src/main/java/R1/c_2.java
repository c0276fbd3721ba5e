/*
 * Wraps a field name; it has no equals override, so two instances with one name are different map
 * keys.
 */
package R1;

/** Names the field that a value is encoded into. */
public final class c_2 {
    public final String name;

    public c_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
