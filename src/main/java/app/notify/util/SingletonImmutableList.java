package app.notify.util;

import W0.b6;
import W0.x3;

/** One-element list view of every second entry of an array, starting at an offset. */
public final class SingletonImmutableList<E> extends b6<E> {
  public final transient Object[] elements;
  public final transient int offset;
  public final transient int length;

  public SingletonImmutableList(int offset, Object[] elements) {
      this.elements = elements;
      this.offset = offset;
      this.length = 1;
  }

  @Override
  public E get(int index) {
    x3.a(index, length);
    // Index 0 reads elements[offset]. With a [key, value] array, offset 0 yields the key and
    // offset 1 yields the value.
    Object element = elements[index + index + offset];
    // A null element throws NullPointerException here instead of being returned.
    element.getClass();
    return (E) element;
  }

  @Override
  public int size() {
    return length;
  }
}
