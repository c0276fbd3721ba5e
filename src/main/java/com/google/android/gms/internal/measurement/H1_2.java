package com.google.android.gms.internal.measurement;

import java.util.regex.Matcher;

/** One regex match: the input, its matcher and, once asked for, its groups (text.MatchGroups). */
public final class H1_2 {
    public final CharSequence a;
    public final Matcher b;
    public Object c;

    public H1_2(Matcher matcher, CharSequence input) {
        this.b = matcher;
        this.a = input;
    }
}
