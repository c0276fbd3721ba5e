package text;

import com.google.android.gms.internal.measurement.H1_2;

/** The groups of a match; group 0 is the whole match. */
public final class MatchGroups {
    public final H1_2 match;

    public MatchGroups(H1_2 match) {
        this.match = match;
    }

    /** The text of group index, or null when that group took no part in the match. */
    public Object get(int index) {
        return match.b.group(index);
    }
}
