package B;

/** One path command of PathUtils: its letter and its numbers. */
public final class g_2 {
    public char a;
    public float[] b;
}
