/*
 * Shared mutable storage that ArrayStore edits in place; the first 2 * size slots are in use.
 */
package app.collect;

/** An array map's storage: keys and values interleaved in array, size entries in use. */
public final class BackingMap {
    public Object[] array;
    public int size;

    public BackingMap(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }
}
