package app.startup

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.talrivo.MyApplication

/**
 * Told by MobileAds when its initialization is complete; the AdMob helper then loads its first
 * interstitial and rewarded ad (each is loaded again 10 s after it is used up or fails).
 */
class StartupCallback(private val app: MyApplication) : OnInitializationCompleteListener {
    /**
     * The status is not checked; both loads start as soon as initialization completes.
     */
    override fun onInitializationComplete(status: InitializationStatus) {
        try {
            // Each load runs inside the try, so an exception here also skips the rewarded load.
            app.getAdmobUtils().loadInterstitial()
            app.getAdmobUtils().loadRewarded()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
