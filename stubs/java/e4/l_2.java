// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: MobileAds.
// Nothing is fetched; initialization completes at once, on the main thread.
package e4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class l_2 {
    private static n requestConfiguration = new n(new java.util.ArrayList<String>());

    private l_2() {
    }

    /** Initializes the SDK; the listener hears of it at once (posted to the main thread). */
    public static void a(Context context, final OnInitializationCompleteListener listener) {
        // The context is ignored and nothing is set up, unlike Google Mobile Ads.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationComplete(new InitializationStatus());
                }
            });
        }
    }

    /** Sets the request configuration (test devices). */
    public static void b(n configuration) {
        requestConfiguration = configuration;
    }

    public static n getRequestConfiguration() {
        return requestConfiguration;
    }
}
