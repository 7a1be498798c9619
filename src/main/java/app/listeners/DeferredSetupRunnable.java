/*
 * Runs one of three deferred setup jobs on a stored target chosen by a mode number: 0 reveals a
 * hidden icon on the save screen with a slide-down animation, 1 wires touch and click handlers in
 * the workspace editor and resets the image selection, and any other value asks a banner ad object
 * to load a rewarded ad. The target is held as Object and cast per mode, so it must match the
 * mode.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads2.AdMobBannerAd;
import app.data.ImageFiles;
import app.data.ShowViewOnStartListener;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.HorizontalDashView;
import com.talrivo.views.VerticalDashView;

public final class DeferredSetupRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredSetupRunnable(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        if (mode == 0) {
            SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.target;
            int placeholderCode = SaveTemplateActivity.PLACEHOLDER_CODE;
            Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
            androidx.appcompat.app.AppCompatActivity activity = saveTemplateActivity.getActivity();
            AppCompatImageView appCompatImageView = (AppCompatImageView) saveTemplateActivity.findCachedView(R.id.imageViewFacebook);
            Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewFacebook");
            // Values 8 and 4 are View.GONE and View.INVISIBLE; only then is the icon enabled, made
            // clickable and focusable, and animated in, while an icon already visible is left as
            // it is.
            if (appCompatImageView.getVisibility() == 8 || appCompatImageView.getVisibility() == 4) {
                appCompatImageView.setEnabled(true);
                appCompatImageView.setClickable(true);
                appCompatImageView.setFocusable(true);
                Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.layout_slide_down);
                loadAnimation.setAnimationListener(new ShowViewOnStartListener(appCompatImageView));
                appCompatImageView.startAnimation(loadAnimation);
                return;
            }
        } else if (mode == 1) {
            WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.target;
            Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
            int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
            // Each try block stands alone, so a failure wiring the add-image button still lets the
            // dash views and listeners in the next block be set up.
            try {
                ((AppCompatImageView) workSpaceActivity.findCachedView(R.id.imviewAddImage)).setOnClickListener(new WorkSpaceClickListener2(workSpaceActivity, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Layer type 1 is View.LAYER_TYPE_SOFTWARE for both dash views, and bottomlayout gets
            // the shared NoOpTouchListener; a failure here skips only the rest of this block.
            try {
                ((HorizontalDashView) workSpaceActivity.findCachedView(R.id.horizontal_dash_view)).setLayerType(1, null);
                ((VerticalDashView) workSpaceActivity.findCachedView(R.id.vertical_dash_view)).setLayerType(1, null);
                ((LinearLayout) workSpaceActivity.findCachedView(R.id.layoutDraw)).setOnClickListener(new OptionClickListener(workSpaceActivity, 2));
                ((ConstraintLayout) workSpaceActivity.findCachedView(R.id.bottomlayout)).setOnTouchListener(NoOpTouchListener.instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageFiles imageFiles = ImageFiles.INSTANCE;
            // Runs after both blocks whatever they threw, so the editor is left with no image
            // selected (-1).
            ImageFiles.selectedIndex = -1;
        } else {
            AdMobBannerAd adMobBannerAd = (AdMobBannerAd) this.target;
            Intrinsics.checkNotNullParameter(adMobBannerAd, "this$0");
            adMobBannerAd.loadRewarded();
        }
    }
}
