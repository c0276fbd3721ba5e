package app.auth;

import app.notify.util.LocaleUtils;

import android.widget.Toast;

import bd.notify.app.MainActivity;
import bd.notify.app.R;

import com.google.android.gms.internal.measurement.H1_2;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QrScanResultHandler implements B2.l_2 {
    public final MainActivity activity;

    public QrScanResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object f(Object object) {
        String content = ((W0.a6) ((l2.a_2) object).a.b).k;
        int flags = MainActivity.NO_FLAGS;
        MainActivity activity = this.activity;

        // Finds the first UUID anywhere in the scanned text, so a full link that contains one also
        // works.
        Pattern pattern = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
        C2.f_2.d(pattern, "compile(...)");
        // Null content is matched as empty and so ends at the invalid-link toast.
        String input = content != null ? content : "";
        Matcher matcher = pattern.matcher(input);
        C2.f_2.d(matcher, "matcher(...)");

        H1_2 match;
        if (matcher.find(0)) {
            match = new H1_2(matcher, input);
        } else {
            match = null;
        }

        String group;
        if (match != null) {
            group = ((Matcher) match.b).group();
            C2.f_2.d(group, "group(...)");

            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the lowercasing independent of the device locale, so "AB12…"
            // always becomes "ab12…".
            group = group.toLowerCase(locale);
            C2.f_2.d(group, "toLowerCase(...)");
        } else {
            group = null;
        }

        if (group != null) {
            // Opens the session at "/c/" plus the lowercased UUID.
            activity.loadSession("/c/".concat(group));
        } else {
            Toast.makeText(activity, LocaleUtils.wrapContextWithLocale(activity).getString(R.string.link_invalid), 1).show();
        }

        return q2.f_2.c;
    }
}
