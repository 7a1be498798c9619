/*
 * Runs one of two jobs on a stored target picked by mode: 0 checks that a rewarded ad is ready for
 * the day detail screen, and 1 resets the templates fragment and reloads it; any other mode does
 * nothing. For mode 0 an AD_STATUS value in the user data selects which of two ad helpers is
 * checked. The target is held as Object and cast per mode, so it must match the mode.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;

import androidx.appcompat.widget.Toolbar;

import app.data.AppConstants;
import app.imageedit.DialogHolder;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.fragments.TemplatesFragment;

import java.util.concurrent.ThreadPoolExecutor;

public final class MultiTaskRunnable2 implements Runnable {
    public final int mode;
    public final Object target;

    public MultiTaskRunnable2(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.target;
                int daysDetailDefaultFlag = DaysDetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(daysDetailActivity, "this$0");

                androidx.navigation.NavDeepLinkRequest request = daysDetailActivity.getUserData();
                AppConstants.AppUtils appUtils = AppConstants.utils;
                // AD_STATUS 1 or 2 goes to the else branch and its helper; any other value, 0
                // included, uses the helper in this branch.
                if (request.getInt("AD_STATUS") != 1 && daysDetailActivity.getUserData().getInt("AD_STATUS") != 2) {
                    MyApplication.Companion companion = MyApplication.Companion;
                    // When a rewarded ad is already loaded nothing happens; otherwise the listener
                    // is cleared and a new load is started, a showing interstitial dialog is
                    // hidden, and a failed_to_load_ad snackbar appears on the toolbar.
                    if (!companion.getInstance().getFacebookAdUtils().isRewardedLoaded()) {
                        companion.getInstance().getFacebookAdUtils().setRewardedListener(null);
                        companion.getInstance().getFacebookAdUtils().loadRewarded();
                        DialogHolder dialogHolder = daysDetailActivity.interstitialManager;
                        if (dialogHolder != null) {
                            // The dialog is hidden only if the holder exists, holds a dialog and
                            // that dialog is showing.
                            Dialog dialog = dialogHolder.getDialog();
                            if (dialog != null && dialog.isShowing()) {
                                daysDetailActivity.interstitialManager.hide();
                            }
                        }
                        Toolbar toolbar = (Toolbar) daysDetailActivity.findCachedView(R.id.toolbarDaysDetail);
                        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbarDaysDetail");
                        String string = daysDetailActivity.getString(R.string.failed_to_load_ad);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.failed_to_load_ad)");
                        appUtils.showSnackbar(toolbar, string);
                    }
                } else {
                    MyApplication.Companion companion = MyApplication.Companion;
                    // Same steps as the other branch, run on the second ad helper.
                    if (!companion.getInstance().getAdmobUtils().getRewardedLoaded()) {
                        companion.getInstance().getAdmobUtils().setRewardedListener(null);
                        companion.getInstance().getAdmobUtils().loadRewarded();
                        DialogHolder dialogHolder = daysDetailActivity.interstitialManager;
                        if (dialogHolder != null) {
                            Dialog dialog = dialogHolder.getDialog();
                            if (dialog != null && dialog.isShowing()) {
                                daysDetailActivity.interstitialManager.hide();
                            }
                        }
                        Toolbar toolbar = (Toolbar) daysDetailActivity.findCachedView(R.id.toolbarDaysDetail);
                        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbarDaysDetail");
                        String string = daysDetailActivity.getString(R.string.failed_to_load_ad);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.failed_to_load_ad)");
                        appUtils.showSnackbar(toolbar, string);
                    }
                }
                return;
            case 1:
                TemplatesFragment templatesFragment = (TemplatesFragment) this.target;
                int templatesDefaultIndex = TemplatesFragment.Constants.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
                // State 1 is set before reload, so the reload runs with the new state.
                templatesFragment.setState(1);
                templatesFragment.reload();
                return;
            default:
                // The third task R8 merged into this class is okhttp's connection-pool cleanup
                // loop, which okhttp's own ConnectionPool runs; nothing here starts it, so it
                // stays out (see README).
                return;
        }
    }
}
