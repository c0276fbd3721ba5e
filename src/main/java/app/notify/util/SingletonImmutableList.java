package app.notify.util;

import com.google.common.base.Preconditions;

/** One-element list view of every second entry of an array, starting at an offset. */
public final class SingletonImmutableList<E> extends AbstractImmutableList<E> {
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
    Preconditions.checkElementIndex(index, length);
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
