/*
 * Handles a scanned barcode. It searches the raw value for the first UUID-shaped substring. If one
 * is found, it lowercases it and loads "/c/<uuid>" in MainActivity; otherwise it shows the
 * localized "link_invalid" toast. It always returns Unit.
 */
package app.auth;

import app.notify.util.LocaleUtils;

import android.widget.Toast;

import bd.notify.app.MainActivity;
import bd.notify.app.R;

import text.MatcherMatchResult;
import com.google.mlkit.vision.barcode.common.Barcode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QrScanResultHandler implements Function1 {
    public final MainActivity activity;

    public QrScanResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object object) {
        String content = ((Barcode) object).getRawValue();
        MainActivity activity = this.activity;

        Pattern pattern = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        // A barcode with no raw value becomes "", which cannot match, so it ends in the toast.
        String input = content != null ? content : "";
        Matcher matcher = pattern.matcher(input);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");

        MatcherMatchResult match;
        // find searches rather than requiring a full match, so surrounding text such as a URL is
        // allowed, and only the first UUID is used. Example: "code
        // ABCDEF01-2345-6789-ABCD-EF0123456789 x" loads "/c/abcdef01-2345-6789-abcd-ef0123456789".
        if (matcher.find(0)) {
            match = new MatcherMatchResult(matcher, input);
        } else {
            match = null;
        }

        String group;
        if (match != null) {
            group = match.matcher.group();
            Intrinsics.checkNotNullExpressionValue(group, "group(...)");

            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the lowercasing independent of the device language.
            group = group.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(group, "toLowerCase(...)");
        } else {
            group = null;
        }

        if (group != null) {
            activity.loadSession("/c/".concat(group));
        } else {
            Toast.makeText(activity, LocaleUtils.wrapContextWithLocale(activity).getString(R.string.link_invalid), 1).show();
        }

        return Unit.INSTANCE;
    }
}
