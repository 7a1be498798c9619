/*
 * Relays the outcome of showing AdMobBannerAd's interstitial. k() and l() both null
 * owner.interstitialAd and notify owner.listener, with onDismissed or onFailed. They then post
 * RunnableAction code 2 or ImageCallbackTask code 3 after 10000 ms.
 */
package app.ads2

import android.os.Handler
import app.listeners.RunnableAction
import app.tasks2.ImageCallbackTask

class FullScreenAdCallback(val owner: AdMobBannerAd) : ce.f_2() {
    override fun k() {
        // Called when fullscreen content is dismissed.
        owner.interstitialAd = null

        if (owner.listener != null) {
            owner.listener!!.onDismissed()
        }

        Handler().postDelayed(RunnableAction(owner, 2), 10000)
    }

    override fun l() {
        // Called when fullscreen content failed to show.
        owner.interstitialAd = null

        if (owner.listener != null) {
            owner.listener!!.onFailed()
        }

        Handler().postDelayed(ImageCallbackTask(owner, 3), 10000)
    }

    override fun m() {
    }
}
