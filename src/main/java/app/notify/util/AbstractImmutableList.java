package app.notify.util;

import java.util.AbstractList;

/** An immutable list: every mutator throws UnsupportedOperationException. */
public abstract class AbstractImmutableList<E> extends AbstractList<E> {
}
