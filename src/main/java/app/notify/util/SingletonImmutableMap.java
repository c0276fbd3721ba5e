/*
 * Serves a read-only map over a two-slot array, with one key at index 0 and its value at index 1.
 * Lookups compare against the stored key directly and mutators throw. The key, value and entry
 * views are built on first use and cached in transient fields, which later calls reuse.
 */
package app.notify.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link java.util.Map} whose contents consist of a single key-value mapping.
 */
public final class SingletonImmutableMap implements Map, Serializable {
  public transient ImmutableKeySet keySetCache;
  public transient ImmutableEntrySet entrySetCache;
  public transient SingletonImmutableList valuesCache;
  /**
   * SingletonImmutableList reads index*2+offset, so offset 0 exposes the key and offset 1 exposes
   * the value.
   */
  public final transient Object[] entries;

  public SingletonImmutableMap(Object[] keyValue) {
    this.entries = keyValue;
  }

  // mutators: always unsupported

  @Override
  public void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object put(Object key, Object value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void putAll(Map map) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object remove(Object o) {
    throw new UnsupportedOperationException();
  }

  // interface implementation

  @Override
  public boolean containsKey(Object key) {
    // get never returns a stored null, because it throws instead, so null here means the key is
    // absent.
    return get(key) != null;
  }

  @Override
  public Object get(Object key) {
    Object value = null;
    // A null key skips the array and yields null.
    if (key != null) {
      Object k1 = entries[0];
      // getClass throws a NullPointerException if the stored key is null.
      k1.getClass();
      if (k1.equals(key)) {
        Object v1 = entries[1];
        v1.getClass(); // Null values are not allowed in this implementation.
        value = (Object) v1;
      }
    }
    return value;
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public boolean containsValue(Object value) {
    SingletonImmutableList values = valuesCache;
    if (values == null) {
        values = new SingletonImmutableList<>(1, entries);
        valuesCache = values;
    }
    return values.contains(value);
  }

  @Override
  public Object getOrDefault(Object key, Object defaultValue) {
    Object result = get(key);
    return result != null ? result : defaultValue;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  /**
   * Sums the hashes of the entries the entry set yields, counting a null entry as 0; if no earlier
   * call created the entry set, it is created and cached here.
   */
  @Override
  public int hashCode() {
    ImmutableEntrySet entrySet = entrySetCache;
    if (entrySet == null) {
        entrySet = new ImmutableEntrySet(this, entries);
        entrySetCache = entrySet;
    }
    int hash = 0;
    for (Iterator i = entrySet.iterator(); i.hasNext(); ) {
        Object entry = i.next();
        hash += (entry != null ? entry.hashCode() : 0);
    }
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object instanceof Map) {
        Map that = (Map) object;
        // Equality rests on entry sets, so a Map of any class with an equal entry set compares
        // equal.
        return entrySet().equals(that.entrySet());
    }
    return false;
  }

  @Override
  public Set keySet() {
    ImmutableKeySet ks = keySetCache;
    if (ks == null) {
        ks = new ImmutableKeySet(this, new SingletonImmutableList<>(0, entries));
        keySetCache = ks;
    }
    return ks;
  }

  @Override
  public Set entrySet() {
    ImmutableEntrySet es = entrySetCache;
    if (es == null) {
        es = new ImmutableEntrySet(this, entries);
        entrySetCache = es;
    }
    return es;
  }

  @Override
  public Collection values() {
    SingletonImmutableList vs = valuesCache;
    if (vs == null) {
        vs = new SingletonImmutableList(1, entries);
        valuesCache = vs;
    }
    return vs;
  }

  @Override
  public String toString() {
    // Allows about 8 characters for the single entry, capped at 1<<30; a mapping a=1 prints as
    // {a=1}.
    long capacity = 1 * 8L;
    StringBuilder result = new StringBuilder((int) Math.min(capacity, 1L << 30)).append('{');
    boolean firstEntry = true;
    for (Map.Entry o : (Iterable<Map.Entry>) entrySet()) {
      if (!firstEntry) {
        result.append(", ");
      }
      firstEntry = false;
      result.append(o.getKey()).append('=').append(o.getValue());
    }
    return result.append('}').toString();
  }
}
