/*
 * Iterates and sizes by the keys list but answers contains through the map's containsKey, which
 * avoids a list scan. Removal goes through the list's iterator, because AbstractSet removes that
 * way.
 */
package app.notify.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The immutable key set of a map, read from an immutable list of its keys. */
public final class ImmutableKeySet extends AbstractSet<Object> {
    public final Map<?, ?> map;
    public final List<?> keys;

    public ImmutableKeySet(Map<?, ?> map, List<?> keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public Iterator<Object> iterator() {
        return ((List<Object>) keys).iterator();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public int size() {
        return keys.size();
    }
}
