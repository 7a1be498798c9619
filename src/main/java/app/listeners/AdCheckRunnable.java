/*
 * Runs one of two deferred UI checks, chosen by kind. With kind 0, target is a ContentActivity: if
 * the rewarded ad from the provider picked by the stored AD_STATUS value has not loaded, it starts
 * a new load, closes the ad progress dialog and shows a "failed to load ad" snackbar. With any
 * other kind, target is a TemplatesFragment: it hides the host MainActivity's no-internet bar
 * while the fragment's own no-internet layout is showing. The target must be of the type that kind
 * expects, or the cast throws ClassCastException.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.ContentActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.fragments.TemplatesFragment;
import app.data.AppConstants;
import app.imageedit.DialogHolder;

public final class AdCheckRunnable implements Runnable {
    /**
     * Branch selector for run(): 0 means ContentActivity, and every other value means
     * TemplatesFragment.
     */
    public final int kind;
    /**
     * Host object the branch acts on; its runtime type must match kind.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Runnable from ContentActivity
                ContentActivity activity = (ContentActivity) this.target;
                int requestCode = ContentActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // An AD_STATUS of 1 or 2 selects the getAdmobUtils() helper; any other value falls
                // through to the getFacebookAdUtils() branch below.
                if (activity.getStorage().getInt("AD_STATUS") == 1 || activity.getStorage().getInt("AD_STATUS") == 2) {
                    MyApplication.Companion companion = MyApplication.companion;
                    // Acts only when the rewarded ad is still not loaded at the time this runs; if
                    // it has loaded, the branch does nothing.
                    if (!companion.getInstance().getAdmobUtils().getRewardedLoaded()) {
                        // Clears the current rewarded listener, then starts a fresh load on the
                        // same helper.
                        companion.getInstance().getAdmobUtils().setRewardedListener(null);
                        companion.getInstance().getAdmobUtils().loadRewarded();
                        // The progress dialog is hidden only when the holder exists, holds a
                        // dialog and that dialog is showing, so a run after it was dismissed skips
                        // this step.
                        DialogHolder dialogHolder = activity.adProgressDialog;
                        if (dialogHolder != null) {
                            Dialog dialog = dialogHolder.getDialog();
                            if (dialog != null && dialog.isShowing()) {
                                activity.adProgressDialog.hide();
                            }
                        }
                        // The snackbar is anchored to the activity's layoutRootContent view.
                        CoordinatorLayout layoutRootContent = (CoordinatorLayout) activity.findCachedView(R.id.layoutRootContent);
                        Intrinsics.checkNotNullExpressionValue(layoutRootContent, "layoutRootContent");
                        AppConstants.AppUtils appUtils = AppConstants.utils;
                        // The message text is read through the application instance's context;
                        // checkNotNull throws if that context is null.
                        Context context = companion.getInstance().context;
                        Intrinsics.checkNotNull(context);
                        String string = context.getString(R.string.failed_to_load_ad);
                        Intrinsics.checkNotNullExpressionValue(string, "MyApplication.instance.c…string.failed_to_load_ad)");
                        appUtils.showSnackbar(layoutRootContent, string);
                    }
                } else {
                    MyApplication.Companion companion2 = MyApplication.companion;
                    // Same sequence as the branch above, but checked and reloaded through the
                    // getFacebookAdUtils() helper.
                    if (!companion2.getInstance().getFacebookAdUtils().isRewardedLoaded()) {
                        companion2.getInstance().getFacebookAdUtils().setRewardedListener(null);
                        companion2.getInstance().getFacebookAdUtils().loadRewarded();
                        DialogHolder dialogHolder2 = activity.adProgressDialog;
                        if (dialogHolder2 != null) {
                            Dialog dialog2 = dialogHolder2.getDialog();
                            if (dialog2 != null && dialog2.isShowing()) {
                                activity.adProgressDialog.hide();
                            }
                        }
                        CoordinatorLayout layoutRootContent = (CoordinatorLayout) activity.findCachedView(R.id.layoutRootContent);
                        Intrinsics.checkNotNullExpressionValue(layoutRootContent, "layoutRootContent");
                        AppConstants.AppUtils appUtils = AppConstants.utils;
                        Context context = companion2.getInstance().context;
                        Intrinsics.checkNotNull(context);
                        String string = context.getString(R.string.failed_to_load_ad);
                        Intrinsics.checkNotNullExpressionValue(string, "MyApplication.instance.c…string.failed_to_load_ad)");
                        appUtils.showSnackbar(layoutRootContent, string);
                    }
                }
                break;
            }
            default: {
                // Runnable from TemplatesFragment
                TemplatesFragment fragment = (TemplatesFragment) this.target;
                TemplatesFragment.Companion companion3 = TemplatesFragment.companion;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                androidx.appcompat.app.AppCompatActivity hostActivity = fragment.activity;
                // Requires the fragment to still have its activity; llNoInternet is read without a
                // null check, so that view must exist in the fragment's layout.
                if (hostActivity != null && ((LinearLayout) fragment.findCachedView(R.id.llNoInternet)).getVisibility() == View.VISIBLE) {
                    androidx.appcompat.app.AppCompatActivity activity2 = fragment.activity;
                    Intrinsics.checkNotNull(activity2);
                    // The host is cast to MainActivity, and its snackBarNoInternet bar is set to
                    // GONE only when that activity's layout contains it.
                    if (((ConstraintLayout) ((MainActivity) activity2).findCachedView(R.id.snackBarNoInternet)) != null) {
                        androidx.appcompat.app.AppCompatActivity activity3 = fragment.activity;
                        Intrinsics.checkNotNull(activity3);
                        View snackBarNoInternet = (ConstraintLayout) ((MainActivity) activity3).findCachedView(R.id.snackBarNoInternet);
                        Intrinsics.checkNotNullExpressionValue(snackBarNoInternet, "activity!! as MainActivity).snackBarNoInternet");
                        snackBarNoInternet.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Arguments come as (target, kind), the reverse of the field order.
     */
    public AdCheckRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
