package app.database

import app.ads2.FacebookBannerAd

/**
 * Deferred task; kind picks the action and target must match its cast. Kind 1 reloads the Facebook
 * interstitial after a failed load.
 */
class DelayedTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 1 does nothing. target is cast only for kind 1.
        when (kind) {
            1 -> (target as FacebookBannerAd).loadInterstitial()
        }
    }
}
