/*
 * Maps one URL path segment for analytics. Segments of eight or more hex digits and dashes, or of
 * digits only, become ":id"; anything else is returned unchanged.
 */
package app.auth;

import java.util.regex.Pattern;

public final class IdSegmentMapper implements kotlin.jvm.functions.Function1 {
    @Override public final Object invoke(Object p0) {
        String seg = (String) p0;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seg, "it");
        // Examples: "42" and "deadbeef" both become ":id", while "settings" does not match and
        // stays as it is.
        Pattern pattern = Pattern.compile("[0-9a-fA-F-]{8,}|\\d+");

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        boolean matches = pattern.matcher(seg).matches();
        if (matches) {
            return ":id";
        }

        return seg;
    }
}
