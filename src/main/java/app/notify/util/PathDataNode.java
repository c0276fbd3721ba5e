/*
 * One command of a parsed path: type holds its letter and params its numbers, which are empty for
 * Z.
 */
package app.notify.util;

/** One path command of PathUtils: its letter and its numbers. */
public final class PathDataNode {
    public char type;
    public float[] params;
}
