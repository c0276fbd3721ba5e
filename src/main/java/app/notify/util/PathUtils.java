/*
 * Parses path data strings into nodes that hold a command letter and its float parameters, and
 * deep-copies node arrays. parsePathData splits the string at command letters and then splits each
 * piece into numbers, trimming the number buffer with copyFloatArray.
 */
package app.notify.util;

import java.util.ArrayList;

public abstract class PathUtils {

    /**
     * Copies the first min(newLen, src.length) values into a new array and leaves any extra slots
     * 0, so it can trim or pad; a negative length throws.
     */
    public static float[] copyFloatArray(float[] src, int newLen) {
        if (newLen < 0) throw new IllegalArgumentException();
        float[] dst = new float[newLen];
        System.arraycopy(src, 0, dst, 0, Math.min(newLen, src.length));
        return dst;
    }

    /**
     * Returns null for null input and an empty array for an empty string. Example: "M10-5.5.5Z"
     * yields an M node with 10, -5.5 and 0.5, then a Z node with no parameters.
     */
    public static PathDataNode[] parsePathData(String s) {
        if (s == null) return null;
        int start = 0, end = 1, len = s.length();
        ArrayList<PathDataNode> list = new ArrayList<>();
        while (end < len) {
            while (end < len) {
                char c = s.charAt(end);
                // The product of the two offsets is zero or negative only when c lies in A..Z or
                // a..z, so any letter counts.
                boolean isCommand = (c - 'A') * (c - 'Z') <= 0 || (c - 'a') * (c - 'z') <= 0;
                // e and E are skipped so that an exponent such as 1e-3 stays inside its number
                // instead of starting a command.
                if (isCommand && c != 'e' && c != 'E') break;
                end++;
            }
            String sub = s.substring(start, end).trim();
            if (sub.length() > 0) {
                float[] vals;
                if (sub.charAt(0) == 'z' || sub.charAt(0) == 'Z') vals = new float[0];
                else {
                    try {
                        float[] buf = new float[sub.length()];
                        int pos = 1, last = sub.length(), ix = 0;
                        while (pos < last) {
                            boolean commaSpace = false, eOrE = false, minus = false, dot = false;
                            int i = pos;
                            for (; i < sub.length(); i++) {
                                char c = sub.charAt(i);
                                switch (c) {
                                    case 'e':
                                    case 'E':
                                        eOrE = true;
                                        break;
                                    case '-':
                                        // A minus ends the previous number and starts the next
                                        // one, unless it is the first character or follows an
                                        // exponent letter.
                                        if (i != pos && !eOrE) {
                                            commaSpace = true;
                                            minus = true;
                                        }
                                        eOrE = false;
                                        break;
                                    case '.':
                                        if (!dot) dot = true;
                                        else {
                                            commaSpace = true;
                                            minus = true;
                                        }
                                        eOrE = false;
                                        break;
                                    case ',':
                                    case ' ':
                                        commaSpace = true;
                                        eOrE = false;
                                        break;
                                    default:
                                        eOrE = false;
                                }
                                if (commaSpace) break;
                            }
                            if (pos < i) {
                                buf[ix] = Float.parseFloat(sub.substring(pos, i));
                                ix++;
                            }
                            // After a minus or a second dot, that character begins the next
                            // number, so it is not skipped; a comma or space is skipped.
                            pos = minus ? i : i + 1;
                        }
                        vals = copyFloatArray(buf, ix);
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("error in parsing \"" + sub + "\"", e);
                    }
                }
                char type = sub.charAt(0);
                PathDataNode ng = new PathDataNode();
                ng.type = type;
                ng.params = vals;
                list.add(ng);
            }
            start = end;
            end++;
        }
        // Adds a one-character command that ends the string, such as a final Z, because the loop
        // exits before adding it.
        if (end - start == 1 && start < s.length()) {
            char type = s.charAt(start);
            float[] vals = new float[0];
            PathDataNode ng = new PathDataNode();
            ng.type = type;
            ng.params = vals;
            list.add(ng);
        }
        return list.toArray(new PathDataNode[list.size()]);
    }

    /**
     * Null input gives null; copying each params array keeps edits to the copy out of the source.
     */
    public static PathDataNode[] deepCopyPathData(PathDataNode[] src) {
        if (src == null) return null;
        PathDataNode[] dst = new PathDataNode[src.length];
        for (int i = 0; i < src.length; i++) {
            PathDataNode s = src[i];
            PathDataNode c = new PathDataNode();
            c.type = s.type;
            float[] v = s.params;
            c.params = copyFloatArray(v, v.length);
            dst[i] = c;
        }
        return dst;
    }
}
