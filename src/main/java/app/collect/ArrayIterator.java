/*
 * Walks one column of an ArrayStore by index: next moves index forward and reads that entry, and
 * remove deletes it in place through removeAt. hasNext reads the store's live size.
 */
package app.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates one column of an ArrayStore; remove() removes the current entry. */
public final class ArrayIterator implements Iterator {
    public final ArrayStore map;
    public final int column;
    public int index = -1;
    public boolean removable;

    public ArrayIterator(ArrayStore map, int column) {
        this.map = map;
        this.column = column;
    }

    @Override
    public boolean hasNext() {
        return index + 1 < map.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
        removable = true;
        return map.get(index, column);
    }

    @Override
    public void remove() {
        // remove is allowed once per next call, and never before the first one.
        if (!removable) {
            throw new IllegalStateException();
        }
        map.removeAt(index);
        // Stepping back keeps the entry that shifted into the removed slot as the next one
        // returned.
        index--;
        removable = false;
    }
}
