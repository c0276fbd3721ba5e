/*
 * Presents one entry built from entries[0] and entries[1]. Each iterator makes a new immutable
 * entry whose setValue throws, and the singleton iterator refuses removal. AbstractSet derives
 * equals and hashCode from that entry, so the set equals Collections.singletonMap's entry set.
 */
package app.notify.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/** The immutable entry set of a one-entry map whose [key, value] array is given. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ImmutableEntrySet extends AbstractSet {
    public final Map<?, ?> map;
    public final Object[] entries;

    public ImmutableEntrySet(Map<?, ?> map, Object[] entries) {
        this.map = map;
        this.entries = entries;
    }

    @Override
    public Iterator iterator() {
        return Collections.singleton(new AbstractMap.SimpleImmutableEntry(entries[0], entries[1])).iterator();
    }

    @Override
    public int size() {
        return 1;
    }
}
