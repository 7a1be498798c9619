// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: RewardedAd. Showing draws nothing: the ad is shown, reports its
// reward as a fully watched ad does, then is dismissed.
package s4;

import android.app.Activity;

import ce.f_2;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class a_2 {
    private f_2 callback;

    /** Sets the full-screen content callback. */
    public void a(f_2 contentCallback) {
        callback = contentCallback;
    }

    /** Shows the ad. */
    public void b(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) {
            callback.m();
        }
        if (rewardListener != null) {
            // Grants the reward unconditionally, while the library grants it only once the ad has
            // been watched.
            rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
        }
        if (callback != null) {
            callback.k();
        }
    }
}
