/*
 * Iterates an ArrayStore's entries by returning itself as the Map.Entry on every step. The entry
 * methods read key column 0 and value column 1 at the current index. Because one object is reused,
 * an entry kept from an earlier next() reflects the current position. valid is true only between
 * next() and remove(); entry methods called outside that window throw IllegalStateException.
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapIterator implements Iterator, Map.Entry {

    public final ArrayStore map;
    public boolean valid;
    /**
     * index starts at -1 so the first next() lands on 0. end is the last index, taken from the
     * size at construction and adjusted only by remove().
     */
    public int end, index;



    public MapIterator(ArrayStore map) {
        this.map = map;
        valid = false;
        end = map.size() - 1;
        index = -1;
    }



    /**
     * Follows the Map.Entry contract: both key and value must be equal, with null equal only to
     * null.
     */
    @Override
    public final boolean equals(Object that) {
        if (!valid)
            throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");

        Object key1, key2, val1, val2;
        if (!(that instanceof Map.Entry))
            return false;

        key1 = ((Map.Entry) that).getKey();
        key2 = map.get(index, 0);
        if ((key1 != key2) && ((key1 == null) || !key1.equals(key2)))
            return false;

        val1 = ((Map.Entry) that).getValue();
        val2 = map.get(index, 1);
        if ((val1 != val2) && ((val1 == null) || !val1.equals(val2)))
            return false;

        return true;
    }



    @Override
    public final Object getKey() {
        if (!valid)
            throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");

        return map.get(index, 0);
    }



    @Override
    public final Object getValue() {
        if (!valid)
            throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");

        return map.get(index, 1);
    }



    @Override
    public final boolean hasNext() {
        return index < end;
    }



    /**
     * Map.Entry hash: key hash XOR value hash, with null counting as 0. For example, key "a" (hash
     * 97) with a null value gives 97.
     */
    @Override
    public final int hashCode() {
        if (!valid)
            throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");

        Object key, val;
        key = map.get(index, 0);
        val = map.get(index, 1);
        return ((key == null) ? 0 : key.hashCode())
                ^ ((val == null) ? 0 : val.hashCode());
    }



    /**
     * With size 2, index moves from -1 to 0 to 1, and hasNext then returns false.
     */
    @Override
    public final Object next() {
        if (! hasNext())
            throw new NoSuchElementException();
        index ++;
        valid = true;
        return this;
    }



    /**
     * Moving index and end back by one makes the next() call land on the element that shifted into
     * the removed slot. Example: size 3, remove at 1 gives index 0 and end 1, and next() returns
     * the former third entry. Clearing valid blocks a second remove.
     */
    @Override
    public final void remove() {
        if (! valid)
            throw new IllegalStateException();
        map.removeAt(index);
        index --;
        end --;
        valid = false;
    }



    /**
     * Only a store of kind 0 supports this; it writes straight into the BackingMap array. Example:
     * index 2 writes slot 5.
     */
    @Override
    public final Object setValue(Object value) {
        if (!valid)
            throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");

        ArrayStore map = this.map;
        int index = this.index;
        switch (map.kind) {
            case 0: {
                // keys and values are interleaved, the value follows its key
                int slot = (index << 1) + 1;
                Object[] array = ((BackingMap) map.source).array;
                Object old = array[slot];
                array[slot] = value;
                return old;
            }
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }



    /**
     * Formats as key=value. It throws like getKey() when the entry is not valid.
     */
    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }

}
