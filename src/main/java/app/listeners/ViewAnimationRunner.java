/*
 * Performs one of two deferred steps chosen by the case index. Index 0 reveals the ViewPager of an
 * ImageActivity with a scale-up animation when it is hidden, and any other index sets a text view
 * in a WorkSpaceActivity to a string resource. The owner must be the activity type its index casts
 * to.
 */
package app.listeners;

import com.talrivo.R;
import app.data.ShowViewOnAnimationListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.WorkSpaceActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ViewAnimationRunner implements Runnable {
    public final BaseActivity owner;
    public final int caseIndex;

    public ViewAnimationRunner(BaseActivity baseActivity, int i) {
        this.caseIndex = i;
        this.owner = baseActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                ImageActivity imageActivity = (ImageActivity) this.owner;
                int i1 = ImageActivity.requestCode;
                Intrinsics.checkNotNullParameter(imageActivity, "this$0");
                AppCompatActivity activityContext = imageActivity.getActivityContext();
                ViewPager viewPager = (ViewPager) imageActivity.findViewCached(2131363183);
                Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
                // GONE (8) and INVISIBLE (4) are the only states that trigger the reveal; a
                // visible pager is left alone, so running this again does nothing.
                if (viewPager.getVisibility() == 8 || viewPager.getVisibility() == 4) {
                    // The pager is made enabled, clickable and focusable before the animation
                    // starts, and the attached ShowViewOnAnimationListener gets that animation's
                    // callbacks.
                    viewPager.setEnabled(true);
                    viewPager.setClickable(true);
                    viewPager.setFocusable(true);
                    Animation loadAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.fab_scale_up);
                    loadAnimation.setAnimationListener(new ShowViewOnAnimationListener(viewPager));
                    viewPager.startAnimation(loadAnimation);
                    return;
                }
                return;
            default:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i2 = WorkSpaceActivity.requestCode;
                // setText is called straight on the looked-up view, so that view must exist in the
                // activity's current layout when this runs.
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                ((AppCompatTextView) workSpaceActivity.findViewCached(2131363011)).setText(workSpaceActivity.getString(2131886133));
                return;
        }
    }
}
