// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: its error log.
package l4;

import android.util.Log;

public final class e1_2 {
    private e1_2() {
    }

    public static void l(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
