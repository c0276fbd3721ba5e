/*
 * Reads and edits a BackingMap by entry index, where entry i sits at array[2i] as key and
 * array[2i+1] as value. Every operation goes through backing, so a store whose kind is not 0
 * throws UnsupportedOperationException on any call. Changes happen in place, so iterators and
 * views over the same store see them at once.
 */
package app.collect;

/**
 * Index-based access to an array-backed map for MapIterator, ValueCollection and ArrayIterator.
 * Column 0 is the keys, column 1 the values. Kind 0 is backed by a BackingMap.
 */
public final class ArrayStore {
    public final int kind;
    public final Object source;

    public ArrayStore(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    private BackingMap backing() {
        if (kind != 0) {
            throw new UnsupportedOperationException("not a map");
        }
        return (BackingMap) source;
    }

    public int size() {
        return backing().size;
    }

    public Object get(int index, int column) {
        // The slot is (index << 1) + column; for example, index 2 and column 1 read array[5].
        return backing().array[(index << 1) + column];
    }

    /** The index of the first entry whose value equals value, or -1. */
    public int indexOf(Object value) {
        BackingMap map = backing();
        for (int i = 0; i < map.size; i++) {
            Object v = map.array[(i << 1) + 1];
            if (value == null ? v == null : value.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes entry index; later entries move down one place. */
    public void removeAt(int index) {
        BackingMap map = backing();
        // With a1 b2 c3 d2 and index 1, four slots are copied from position 4 to position 2,
        // giving a1 c3 d2 d2 before the size drops to 3.
        System.arraycopy(map.array, (index + 1) << 1, map.array, index << 1, (map.size - index - 1) << 1);
        map.size--;
        // Nulling the vacated last pair drops the stale duplicate references.
        map.array[map.size << 1] = null;
        map.array[(map.size << 1) + 1] = null;
    }

    public void clear() {
        BackingMap map = backing();
        java.util.Arrays.fill(map.array, 0, map.size << 1, null);
        map.size = 0;
    }

    /** Column column copied into array, or into a new array when array is too small. */
    public Object[] toArray(int column, Object[] array) {
        int size = size();
        if (array.length < size) {
            array = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = get(i, column);
        }
        // As Collection.toArray requires, the slot right after the last element is nulled when the
        // array is larger than needed.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }
}
