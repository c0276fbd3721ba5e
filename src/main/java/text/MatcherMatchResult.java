/*
 * Pairs a successful Matcher with its input; groups stays null until a MatchGroups is assigned.
 */
package text;

import java.util.regex.Matcher;

/** One regex match: the input, its matcher and, once asked for, its groups (MatchGroups). */
public final class MatcherMatchResult {
    public final CharSequence input;
    public final Matcher matcher;
    public MatchGroups groups;

    public MatcherMatchResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
