package app.auth;

import java.util.regex.Pattern;

public final class IdSegmentMapper implements B2.l_2 {
    @Override public final Object f(Object p0) {
        String seg = (String) p0;
        C2.f_2.e(seg, "it");
        // Segments of eight or more hex digits or dashes, or all digits, become ":id". For
        // example, "42" and a UUID map to ":id", while "inbox" is kept.
        Pattern pattern = Pattern.compile("[0-9a-fA-F-]{8,}|\\d+");

        C2.f_2.d(pattern, "compile(...)");
        boolean matches = pattern.matcher(seg).matches();
        if (matches) {
            return ":id";
        }

        return seg;
    }
}
