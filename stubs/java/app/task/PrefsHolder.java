// Stand-in for Firebase Performance's DeviceCacheManager (firebase-perf, not served), under the name the
// app calls: holds the SDK's shared preferences once loaded.
package app.task;

import android.content.SharedPreferences;

public class PrefsHolder {
    public volatile SharedPreferences prefs;
}
