package app.callbacks

import app.ads2.AdMobBannerAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Told when the user has watched a rewarded ad through; passes the reward on to the owner's
 * rewarded listener.
 */
class WorkspaceRunnable(val owner: AdMobBannerAd) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        // With no rewarded listener set, the reward is dropped without notice.
        owner.rewardedListener?.onRewardEarned()
    }
}
