/*
 * Reads groups straight from the matcher; an index above groupCount throws
 * IndexOutOfBoundsException.
 */
package text;

/** The groups of a match; group 0 is the whole match. */
public final class MatchGroups {
    public final MatcherMatchResult match;

    public MatchGroups(MatcherMatchResult match) {
        this.match = match;
    }

    /** The text of group index, or null when that group took no part in the match. */
    public Object get(int index) {
        return match.matcher.group(index);
    }
}
