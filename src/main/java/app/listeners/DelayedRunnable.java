/*
 * Runs one of three deferred actions, chosen by type: refreshing item 3 of WorkSpaceActivity's
 * bottom panel, asking a FacebookBannerAd to load a rewarded ad, or showing a StickerListFragment
 * view when it has no stickers. The target is cast to the class its type expects.
 */
package app.listeners;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.FacebookBannerAd;
import app.stickers.StickerListFragment;
import com.talrivo.activities.WorkSpaceActivity;

public final class DelayedRunnable implements Runnable {
    // Selects which kind of target this task works on
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                {
                    WorkSpaceActivity activity = (WorkSpaceActivity) this.target;
                    int flag = WorkSpaceActivity.DEFAULT_FLAG;
                    RecyclerView.Adapter adapter = activity.bottomPanelAdapter;
                    // Only position 3 is redrawn, not the whole panel.
                    adapter.notifyItemChanged(3);
                    return;
                }
            case 1:
                {
                    FacebookBannerAd bannerAd = (FacebookBannerAd) this.target;
                    bannerAd.loadRewarded();
                    return;
                }
            default:
                {
                    StickerListFragment fragment = (StickerListFragment) this.target;
                    int flag = StickerListFragment.DEFAULT_FLAG;
                    // The view is made visible when the list is empty; with stickers present it is
                    // left as it was, not hidden.
                    if (fragment.stickers.size() == 0) {
                        fragment.findCachedView(2131362692).setVisibility(View.VISIBLE);
                    }
                    return;
                }
        }
    }

    public DelayedRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
