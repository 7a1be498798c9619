/*
 * Runs one of four deferred UI actions chosen by type: revealing the Instagram button on
 * SaveTemplateActivity, sliding a WorkSpaceActivity frame in from the bottom, asking a
 * FacebookBannerAd to load a rewarded ad, or reloading a StickerListFragment. The target is cast
 * to the class its type expects, so the constructor's pair must match or run throws
 * ClassCastException. Types 3 and up all take the StickerListFragment branch.
 */
package app.listeners;

import app.data.ShowViewOnAnimationListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.ads2.FacebookBannerAd;
import app.stickers.StickerListFragment;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;

public final class ShowRunnable implements Runnable {
    // Selects which kind of target this task works on
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                {
                    SaveTemplateActivity activity = (SaveTemplateActivity) this.target;
                    int flag = SaveTemplateActivity.DEFAULT_FLAG;
                    AppCompatActivity context = activity.getActivity();
                    View appCompatImageView = (AppCompatImageView) activity.findCachedView(R.id.imageViewInstagram);
                    // Only a GONE (8) or INVISIBLE (4) button is animated. Input is re-enabled
                    // first, and the view goes to ShowViewOnAnimationListener, as in
                    // ImageWhatsAppRevealRunnable.
                    if (appCompatImageView.getVisibility() == 8 || appCompatImageView.getVisibility() == 4) {
                        appCompatImageView.setEnabled(true);
                        appCompatImageView.setClickable(true);
                        appCompatImageView.setFocusable(true);
                        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up);
                        loadAnimation.setAnimationListener(new ShowViewOnAnimationListener(appCompatImageView));
                        appCompatImageView.startAnimation(loadAnimation);
                    }
                    return;
                }
            case 1:
                {
                    WorkSpaceActivity activity = (WorkSpaceActivity) this.target;
                    Animation animation = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.slide_in_bottom);
                    // WorkSpaceAnimationListener gets the activity and receives the slide-in's
                    // animation callbacks.
                    animation.setAnimationListener(new WorkSpaceAnimationListener(activity));
                    ((FrameLayout) activity.findViewCached(2131362172)).startAnimation(animation);
                    return;
                }
            case 2:
                {
                    FacebookBannerAd bannerAd = (FacebookBannerAd) this.target;
                    bannerAd.loadRewarded();
                    return;
                }
            default:
                {
                    StickerListFragment fragment = (StickerListFragment) this.target;
                    int flag = StickerListFragment.DEFAULT_FLAG;
                    // A fragment that is not visible is not reloaded; a visible one is set to
                    // state 1 before loadData runs.
                    if (fragment.isVisible()) {
                        fragment.setState(1);
                        fragment.loadData();
                    }
                    return;
                }
        }
    }

    public ShowRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
