/*
 * Carries a field tag and a map of nested properties keyed by type; nested starts empty until
 * b0.a_2.h replaces it.
 */
package W0;

import java.util.Collections;
import java.util.Map;

/** A protobuf field property with its tag and the properties it nests. */
public final class a_2 implements e {
    public final int tag;
    public Map<Class<?>, Object> nested = Collections.emptyMap();

    public a_2(int tag) {
        this.tag = tag;
    }

    @Override
    public int a() {
        return tag;
    }
}
