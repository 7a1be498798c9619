/*
 * A single Runnable that does one of five jobs, picked by kind, on a target whose type must match
 * that kind. Kind 0 fades in the SaveTemplateActivity reminder layout. Kind 1 asks AdMobBannerAd
 * to load a rewarded ad. Kind 2 handles an ad that has not loaded in ContentFragment. Kind 3 shows
 * the empty-photo message in ImageGridFragment and schedules its fallback task. Any other kind
 * clears a ShapeImageView's bitmap. If target does not fit the kind, the cast throws
 * ClassCastException only when run executes.
 */
package app.listeners;

import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads2.AdMobBannerAd;
import app.data.AppConstants;
import app.data.ShowViewOnStartListener;
import app.gallery.ImageGridFragment;
import app.imageedit.DialogHolder;
import app.imageedit.ShapeImageView;
import app.stickers.ContentFragment;
import app.utils.SnackbarHelper;
import kotlin.jvm.internal.Intrinsics;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;

public final class ImageProgressTimeoutTask implements Runnable {
    public final Object target;
    public final int kind;

    @Override
    public final void run() {
        // kind is fixed at construction, so the same instance always runs the same branch each
        // time it is posted.
        switch (kind) {
            case 0: {
                SaveTemplateActivity this$0 = (SaveTemplateActivity) target;
                final int PLACEHOLDER_CODE = SaveTemplateActivity.PLACEHOLDER_CODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                AppCompatActivity hostActivity = this$0.getActivity();
                ConstraintLayout container = (ConstraintLayout) this$0.findViewCached(R.id.txtAddPostReminder);
                Intrinsics.checkNotNullExpressionValue(container, "txtAddPostReminder");
                // 8 and 4 are View.GONE and View.INVISIBLE, so a reminder that is already visible
                // is not made interactive or animated again.
                if (container.getVisibility() == 8 || container.getVisibility() == 4) {
                    // use helper to set interactive state
                    ViewStateHelper.setInteractive(container, true, true, true);
                    Animation fadeInAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.fade_in);
                    // The fade-in listener is given the container, and the animation is started on
                    // that same container.
                    fadeInAnim.setAnimationListener(new ShowViewOnStartListener(container));
                    container.startAnimation(fadeInAnim);
                }
                return;
            }
            case 1: {
                AdMobBannerAd this$0 = (AdMobBannerAd) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.loadRewarded();
                return;
            }
            case 2: {
                ContentFragment this$0 = (ContentFragment) target;
                final int INITIAL_STATE = ContentFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                AppConstants.AppUtils static_util = AppConstants.utils;
                AppConstants.AppUtils static_util_copy = AppConstants.utils;
                // An AD_STATUS of 1 or 2 takes the AdMob rewarded path below. Any other value,
                // including 0 when the key is unset, takes the Facebook interstitial path. Each
                // path acts only when its ad is not loaded: it clears the ad, starts a reload,
                // closes any loading dialog and shows the failure snackbar on the toolbar.
                if (this$0.getUserDataStore().getInt("AD_STATUS") != 1 && this$0.getUserDataStore().getInt("AD_STATUS") != 2) {
                    if (!MyApplication.holder.getInstance2().getFacebookAdUtils().isInterstitialLoaded()) {
                        MyApplication.holder.getInstance2().getFacebookAdUtils().setInterstitialAd(null);
                        MyApplication.holder.getInstance2().getFacebookAdUtils().loadInterstitial();
                        DialogHolder loading = this$0.loadingHelper;
                        // The dialog is dismissed only when the holder and its dialog exist and it
                        // is showing, so this step does nothing if no loading dialog was opened.
                        if (loading != null) {
                            Dialog dialogRef = loading.dialog;
                            if (dialogRef != null && dialogRef.isShowing()) {
                                this$0.loadingHelper.dismiss();
                            }
                        }
                        Toolbar toolbar = (Toolbar) this$0.findCachedView(R.id.toolBarTemplates);
                        Intrinsics.checkNotNullExpressionValue(toolbar, "toolBarTemplates");
                        String failMsg = this$0.getString(R.string.failed_to_load_ad);
                        Intrinsics.checkNotNullExpressionValue(failMsg, "getString(R.string.failed_to_load_ad)");
                        static_util.showSnackbar(toolbar, failMsg);
                    }
                } else {
                    // Mirrors the interstitial branch for the AdMob rewarded ad: the listener is
                    // cleared before loadRewarded is called again.
                    if (!MyApplication.holder.getInstance2().getAdmobUtils().getRewardedLoaded()) {
                        MyApplication.holder.getInstance2().getAdmobUtils().setRewardedListener(null);
                        MyApplication.holder.getInstance2().getAdmobUtils().loadRewarded();
                        DialogHolder loading = this$0.loadingHelper;
                        if (loading != null) {
                            Dialog dialogRef = loading.dialog;
                            if (dialogRef != null && dialogRef.isShowing()) {
                                this$0.loadingHelper.dismiss();
                            }
                        }
                        Toolbar toolbar = (Toolbar) this$0.findCachedView(R.id.toolBarTemplates);
                        Intrinsics.checkNotNullExpressionValue(toolbar, "toolBarTemplates");
                        String failMsg = this$0.getString(R.string.failed_to_load_ad);
                        Intrinsics.checkNotNullExpressionValue(failMsg, "getString(R.string.failed_to_load_ad)");
                        static_util.showSnackbar(toolbar, failMsg);
                    }
                }
                return;
            }
            case 3: {
                ImageGridFragment this$0 = (ImageGridFragment) target;
                final int MODE_DEFAULT = ImageGridFragment.MODE_DEFAULT;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                AppCompatTextView emptyView = (AppCompatTextView) this$0.findCachedView(R.id.noDataText);
                SnackbarHelper.show(MyApplication.holder.getInstance2().context, R.string.empty_photo, emptyView);
                // callbackMode is set before fallbackTask is queued on the fragment's handler, so
                // the task sees mode 1 when it runs 7000 ms (7 s) later.
                this$0.callbackMode = 1;
                this$0.handler.postDelayed(this$0.fallbackTask, 7000L);
                return;
            }
            default: {
                // Any kind outside 0–3 lands here, so the target for those kinds must be a
                // ShapeImageView.
                AppCompatImageView imageView = (ShapeImageView) target;
                Intrinsics.checkNotNullParameter(imageView, "this$0");
                imageView.setImageBitmap(null);
                return;
            }
        }
    }

    /**
     * target is stored untyped, and nothing checks it against kind until run casts it.
     */
    public ImageProgressTimeoutTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
