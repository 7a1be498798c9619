// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: InterstitialAd. Loading succeeds at once (posted to the main
// thread); showing draws nothing and the ad closes at once.
package m4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ce.f_2;
import e4.e_2;

public class a_2 {
    private f_2 callback;

    /** Loads an interstitial for the ad unit and hands it to the callback. */
    public static void a(Context context, String adUnitId, e_2 request, final b_2<a_2> callback) {
        // Always hands back an ad whatever the unit id or request, and never fails, unlike the
        // library's load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b(new a_2());
            }
        });
    }

    /** Sets the full-screen content callback. */
    public void c(f_2 contentCallback) {
        callback = contentCallback;
    }

    /** Shows the ad: it is shown, then dismissed at once. */
    public void d(Activity activity) {
        if (callback != null) {
            callback.m();
            callback.k();
        }
    }
}
