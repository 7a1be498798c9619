/*
 * Serves three unrelated click actions picked by m, with target cast to the type that branch
 * needs. m 0 starts the lifetime-offer purchase from a base activity. m 1 shares the image shown
 * in an image activity's pager to Facebook. Any other value runs a crop fragment's completion
 * callback. Branches 0 and 1 apply throttling, each in its own way, and the default branch applies
 * none.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import app.data.AppConstants;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.dradavex.ui.ImageCropFragment;

public final class MultiActionClickListener2 implements View.OnClickListener {
    public final int m;
    /**
     * Its runtime type must match m, or the cast in onClick throws.
     */
    public final Object target;


    public MultiActionClickListener2(Object target, int kind) {

        this.m = kind;
        this.target = target;

    }

    @Override
    public final void onClick(View v) {
        switch (m) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) target;
                if (AppConstants.utils.isClickAllowed()) {


                    baseActivity.launchPurchase(AppConstants.subLifetimeOfferSku);
                }

                break;
            case 1:
                ImageActivity imageActivity = (ImageActivity) target;
                int defaultIndex = ImageActivity.DEFAULT_INDEX;
                // Ignore clicks that come less than a second after the previous one
                if (SystemClock.elapsedRealtime() - imageActivity.lastClickTime >= 1000L) {
                    // The timestamp is stored only when a click passes, so rapid taps do not keep
                    // pushing the one-second window forward.
                    imageActivity.lastClickTime = SystemClock.elapsedRealtime();
                    AppConstants.AppUtils utils = AppConstants.utils;
                    // An empty file list means nothing is shared. Otherwise the pager's current
                    // item indexes into the same list, so the list must have an entry at that
                    // position.
                    if (AppConstants.filesList.size() > 0) {
                        AppCompatImageView facebookView = (AppCompatImageView) imageActivity.findCachedView(R.id.imageViewFacebook);
                        ViewPager viewPager = (ViewPager) imageActivity.findCachedView(R.id.viewPager);
                        String absolutePath = AppConstants.filesList.get(viewPager.getCurrentItem()).getAbsolutePath();
                        imageActivity.shareToFacebook(facebookView, absolutePath);
                    }
                }

                break;
            default:
                ImageCropFragment cropFragment = (ImageCropFragment) target;
                ImageCropFragment.CropCompanion companion = ImageCropFragment.Companion;
                Function0<Unit> onDone = cropFragment.onDone;
                // onDone is optional, and when no callback is set the click has no effect.
                if (onDone != null) {
                    onDone.invoke();
                }
        }
    }
}
