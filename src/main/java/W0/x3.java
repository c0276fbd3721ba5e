package W0;

/** Index checks. */
public final class x3 {
    private x3() {
    }

    /** Returns index when it lies in [0, size); throws IndexOutOfBoundsException otherwise. */
    public static int a(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + " out of [0, " + size + ")");
        }
        return index;
    }
}
