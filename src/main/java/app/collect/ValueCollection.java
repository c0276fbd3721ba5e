/*
 * Collection view over the values of an ArrayStore. Reads and removals go straight through to the
 * map, so removing a value removes its whole entry. Adding is not supported.
 */
package app.collect;

import java.util.Collection;
import java.util.Iterator;

public final class ValueCollection implements Collection {

    public final ArrayStore map;

    public ValueCollection(ArrayStore map) {
        this.map = map;
    }



    @Override
    public final boolean add(Object val) {
        throw new java.lang.UnsupportedOperationException();
    }



    @Override
    public final boolean addAll(Collection vals) {
        throw new java.lang.UnsupportedOperationException();
    }



    @Override
    public final void clear() {
        map.clear();
    }



    @Override
    public final boolean contains(Object val) {
        // True when map.indexOf finds val.
        return map.indexOf(val) >= 0;
    }



    @Override
    public final boolean containsAll(Collection vals) {
        for (Object val : vals)
            if (! contains(val))
                return false;
        return true;
    }



    @Override
    public final boolean isEmpty() {
        return map.size() == 0;
    }



    /**
     * Column 1 is the same column that get(index, 1) reads as the value elsewhere in this class.
     */
    @Override
    public final Iterator iterator() {
        return new ArrayIterator(map, 1);
    }



    @Override
    public final boolean remove(Object val) {
        ArrayStore map;
        int index;
        map = this.map;
        // Only the first entry found by indexOf is removed, even if other entries hold the same
        // value.
        index = map.indexOf(val);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }



    @Override
    public final boolean removeAll(Collection vals) {
        ArrayStore map;
        int      size, index;
        boolean  modf;

        modf = false;
        map = this.map;
        size = map.size();
        // After a removal the later entries shift down, so index and size step back and the same
        // slot is checked again. Example: values a, b, b with b to remove: index 1 removes b and
        // the list becomes a, b. Index 1 is checked again, removes the second b, and leaves a.
        for (index = 0; index < size; index ++) {
            if (vals.contains(map.get(index, 1))) {
                map.removeAt(index);
                index --;
                size --;
                modf = true;
            }
        }
        // True if at least one entry was removed.
        return modf;
    }



    @Override
    public final boolean retainAll(Collection vals) {
        ArrayStore map;
        int      size, index;
        boolean  modf;

        modf = false;
        map = this.map;
        size = map.size();
        // Mirrors removeAll: entries whose value is not in vals are removed, and the slot is
        // rechecked after each shift.
        for (index = 0; index < size; index ++) {
            if (! vals.contains(map.get(index, 1))) {
                map.removeAt(index);
                index --;
                size --;
                modf = true;
            }
        }
        return modf;
    }



    @Override
    public final int size() {
        return map.size();
    }



    @Override
    public final Object[] toArray() {
        ArrayStore map;
        Object[] vals;
        int      size, index;

        map = this.map;
        size = map.size();
        vals = new Object[size];
        // Copies the values in store order into a new array of exactly the current size.
        for (index = 0; index < size; index ++)
            vals[index] = map.get(index, 1);
        return vals;
    }



    @Override
    public final Object[] toArray(Object[] vals) {
        // Delegates to the store's own array copy for column 1.
        return map.toArray(1, vals);
    }

}
