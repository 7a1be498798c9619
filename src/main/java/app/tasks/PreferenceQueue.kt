package app.tasks

import android.content.SharedPreferences
import java.util.ArrayDeque

/**
 * A queue of strings kept in one preference, each element followed by the separator;
 * DispatchRunnable kind 0 writes it back.
 */
class PreferenceQueue(
    val preferences: SharedPreferences,
    val key: String,
    val separator: String
) {
    /**
     * Kept only in memory; changes reach the preference only when they are written back.
     */
    val items = ArrayDeque<String>()
}
