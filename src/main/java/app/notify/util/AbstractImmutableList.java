package W0;

import java.util.AbstractList;

/** An immutable list: every mutator throws UnsupportedOperationException. */
public abstract class b6<E> extends AbstractList<E> {
}
