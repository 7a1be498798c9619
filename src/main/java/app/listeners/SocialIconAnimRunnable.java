/*
 * Performs one of three deferred steps, picked by the case index, on the activity passed in. Index
 * 0 reveals a hidden image view of an ImageActivity with a scale-up animation. Index 1 shows the
 * promo dialog in a SettingsActivity under the condition noted there. Any other index calls
 * refreshWorkspace on a WorkSpaceActivity and prints any exception. The owner must match the type
 * its index casts to.
 */
package app.listeners;

import com.talrivo.R;
import app.data.ShowViewOnAnimationListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.MyApplication;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SocialIconAnimRunnable implements Runnable {
    public final BaseActivity owner;
    public final int caseIndex;

    public SocialIconAnimRunnable(BaseActivity baseActivity, int i) {
        this.caseIndex = i;
        this.owner = baseActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                ImageActivity imageActivity = (ImageActivity) this.owner;
                int i1 = ImageActivity.requestCode;
                // The owner must be an ImageActivity; its activity context is used below to load
                // the animation resource.
                Intrinsics.checkNotNullParameter(imageActivity, "this$0");
                AppCompatActivity activityContext = imageActivity.getActivityContext();
                AppCompatImageView appCompatImageView = (AppCompatImageView) imageActivity.findViewCached(2131362273);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewFacebook");
                // Only GONE (8) or INVISIBLE (4) views are revealed; a visible one is skipped, so
                // repeated runs do not restart the animation.
                if (appCompatImageView.getVisibility() == 8 || appCompatImageView.getVisibility() == 4) {
                    appCompatImageView.setEnabled(true);
                    appCompatImageView.setClickable(true);
                    appCompatImageView.setFocusable(true);
                    // The scale-up animation carries a ShowViewOnAnimationListener for the same
                    // view, which receives the animation's callbacks.
                    Animation loadAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.fab_scale_up);
                    loadAnimation.setAnimationListener(new ShowViewOnAnimationListener(appCompatImageView));
                    appCompatImageView.startAnimation(loadAnimation);
                    return;
                }
                return;
            case 1:
                SettingsActivity settingsActivity = (SettingsActivity) this.owner;
                int i2 = SettingsActivity.INITIAL_COUNT;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // The upgrade dialog needs both the startEnabled flag and a user without plus;
                // otherwise nothing happens.
                if (settingsActivity.getStartEnabled() && !MyApplication.instance.getComponent().isPlusUser()) {
                    settingsActivity.showPromoDialog(-1L);
                    return;
                }
                return;
            default:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i3 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                // Exceptions from refreshWorkspace are printed and swallowed, so this run does not
                // throw on the thread that executes it.
                try {
                    workSpaceActivity.refreshWorkspace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
