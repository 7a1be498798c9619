/*
 * Performs one of three deferred UI steps, picked by the case index, on the activity passed in.
 * Index 0 reveals a hidden image view in an ImageActivity with a scale-up animation, 1 moves a
 * SplashActivity on through navigateNext, and any other index slides a frame layout up in a
 * WorkSpaceActivity and schedules its fadeOutRunnable two seconds later. The owner must be the
 * activity type its index casts to.
 */
package app.listeners;

import android.view.View;
import com.talrivo.R;
import app.data.ShowViewOnAnimationListener;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.SplashActivity;
import com.talrivo.activities.WorkSpaceActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedAnimationRunnable implements Runnable {
    public final BaseActivity owner;
    public final int caseIndex;

    public DelayedAnimationRunnable(BaseActivity baseActivity, int i) {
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
                AppCompatImageView appCompatImageView = (AppCompatImageView) imageActivity.findViewCached(2131362295);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewInstagram");
                // 8 and 4 are View.GONE and View.INVISIBLE; a view that is already VISIBLE is left
                // untouched, so running this twice does not replay the animation.
                if (appCompatImageView.getVisibility() == 8 || appCompatImageView.getVisibility() == 4) {
                    // The view is made enabled, clickable and focusable before the animation
                    // starts; the listener attached below receives that animation's callbacks for
                    // the same view.
                    appCompatImageView.setEnabled(true);
                    appCompatImageView.setClickable(true);
                    appCompatImageView.setFocusable(true);
                    Animation loadAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.fab_scale_up);
                    loadAnimation.setAnimationListener(new ShowViewOnAnimationListener(appCompatImageView));
                    appCompatImageView.startAnimation(loadAnimation);
                    return;
                }
                return;
            case 1:
                SplashActivity splashActivity = (SplashActivity) this.owner;
                int i2 = SplashActivity.defaultCode;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                splashActivity.navigateNext();
                return;
            default:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i3 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                try {
                    Animation animationLoadAnimation = AnimationUtils.loadAnimation(workSpaceActivity.getActivityContext(), R.anim.slide_up);
                    ((FrameLayout) workSpaceActivity.findViewCached(2131362175)).startAnimation(animationLoadAnimation);
                    ((FrameLayout) workSpaceActivity.findViewCached(2131362175)).setVisibility(View.VISIBLE);
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread; fadeOutRunnable runs 2000 ms
                    // later, and each run queues another one.
                    new Handler().postDelayed(workSpaceActivity.fadeOutRunnable, 2000L);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
