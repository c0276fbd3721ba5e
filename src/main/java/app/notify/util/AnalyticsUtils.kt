/*
 * Sends a named analytics event. bundleOf puts each pair into a Bundle and throws
 * IllegalArgumentException for a value type a Bundle cannot hold.
 */
@file:JvmName("AnalyticsUtils")

package app.notify.util

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs an analytics event with its parameters (the pairs go into the event's Bundle). */
fun logEvent(context: Context, name: String, vararg params: Pair<String, Any?>) {
    FirebaseAnalytics.getInstance(context).logEvent(name, bundleOf(*params))
}
