package app.notify.util;

import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.auth.NotifyHelper;
import bd.notify.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.Objects;

/** Per-app language handling via LocaleManager on Android 13+ and AppCompat below. */
public abstract class LocaleUtils {

    /** Maps a language tag to a supported code: "bn" or "en". */
    public static String normalizeLanguage(String lang) {
        // Null stays null and so maps to "en". Only a tag that trims and lowercases to exactly
        // "bn" survives: " BN " gives "bn", but "bn-BD" gives "en".
        String clean = lang != null ? StringsKt.trim((CharSequence) lang).toString().toLowerCase(Locale.ROOT) : null;
        // Default to English for any mismatch or empty state
        return Intrinsics.areEqual(clean, "bn") ? "bn" : "en";
    }

    /** Applies the stored language to the app. */
    public static void applyStoredLocale(Context context) {
        // An absent "lang" value reads as "en".
        String lang = context.getSharedPreferences("notifybd", Context.MODE_PRIVATE).getString("lang", "en");
        String code = normalizeLanguage(lang);

        // API 33 is Android 13, where LocaleManager exists. Older releases go through the
        // AppCompat path below.
        if (Build.VERSION.SDK_INT >= 33) {
            // Only update if the app locale differs from the stored one
            LocaleManager lm = context.getSystemService(LocaleManager.class);
            // For a single-locale list, toLanguageTags is just the tag, so an already applied "bn"
            // or "en" skips the set call. A multi-locale list such as "bn,en" never matches and is
            // replaced.
            if (lm != null && !Intrinsics.areEqual(lm.getApplicationLocales().toLanguageTags(), code)) {
                lm.setApplicationLocales(LocaleList.forLanguageTags(code));
            }
        } else {
            // Read AppCompat's current application locales
            LocaleListCompat currentLocales = AppCompatDelegate.getApplicationLocales();
            // This uses the same string comparison as the API 33 branch, so a matching single
            // locale is left alone.
            if (!Intrinsics.areEqual(currentLocales.toLanguageTags(), code)) {
                // Store the requested locales in AppCompat and apply them
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(code));
            }
        }
    }

    /** Saves the language if it changed and restarts the main screen on the main thread. */
    public static boolean saveLanguage(Context c, String next) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Null or blank input returns false and stores nothing.
        if (next == null || StringsKt.isBlank(next)) return false;
        
        String normalized = normalizeLanguage(next);
        SharedPreferences prefs = c.getSharedPreferences("notifybd", Context.MODE_PRIVATE);
        String current = prefs.getString("lang", "en");
        // The comparison is made after normalizing, so "EN" with "en" stored returns false and
        // causes no restart.
        if (current.equals(normalized)) return false;

        // 1. Persist the choice immediately
        prefs.edit().putString("lang", normalized).apply();
        
        // 2. Recreate notification channels
        Context applicationContext = c.getApplicationContext();
        NotifyHelper.createChannels(applicationContext);
        
        // 3. Restart the main screen to apply the new locale configuration
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(applicationContext, MainActivity.class);
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK,
            // which only works with NEW_TASK, drops the existing activities so every screen is
            // rebuilt in the new language.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            applicationContext.startActivity(intent);
        });
        
        // True means the value is saved and the restart is queued. The restart runs later on the
        // main thread, not before this returns.
        return true;
    }

    /** Wraps context with stored locale for consistent resource loading. */
    public static Context wrapContextWithLocale(Context base) {
        Intrinsics.checkNotNullParameter(base, "c");
        SharedPreferences p = base.getSharedPreferences("notifybd", Context.MODE_PRIVATE);
        String lang = normalizeLanguage(p.getString("lang", "en"));
        Locale locale = Locale.forLanguageTag(lang);
        // The current configuration is copied so that only the locale differs. The configuration
        // of base is left as it was.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
