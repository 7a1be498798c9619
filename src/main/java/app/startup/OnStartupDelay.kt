package app.startup

import com.talrivo.MyApplication

/**
 * Posted by MyApplication 10 s after start-up. Kind 0 loads the Facebook interstitial again when
 * the first load has not produced an ad yet.
 */
class OnStartupDelay(private val app: MyApplication, private val kind: Int) : Runnable {
    override fun run() {
        try {
            when (kind) {
                // A null ad also counts as not loaded, since null is not true. Other kinds do
                // nothing.
                0 -> if (app.getFacebookAdUtils().interstitialAd?.isAdLoaded != true) app.getFacebookAdUtils().loadInterstitial()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
