/*
 * Handles the confirm button of an ad dialog on DaysDetailActivity. It dismisses the dialog and
 * shows a please-wait dialog. Then, depending on AD_STATUS in the user data, it either plays a
 * rewarded ad or falls back to loadAdThenDownload. The remoteCurrency number is passed on
 * unchanged to whichever path runs.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.AppConstants;
import app.imageedit.DialogHolder;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;

public final class DaysDetailAdClickListener implements View.OnClickListener {
    public final AlertDialog alertDialog;
    public final DaysDetailActivity activity;
    /**
     * Only forwarded, to AdCallback or to loadAdThenDownload.
     */
    public final int remoteCurrency;

    public DaysDetailAdClickListener(AlertDialog alertDialog, DaysDetailActivity activity, int remoteCurrency) {
        this.alertDialog = alertDialog;
        this.activity = activity;
        this.remoteCurrency = remoteCurrency;
    }

    @Override
    public final void onClick(View view) {
        int flag = DaysDetailActivity.DEFAULT_FLAG;
        this.alertDialog.dismiss();
        // The wait dialog is shown first and is hidden again on the paths that end here.
        this.activity.interstitialManager.show(this.activity.getActivity(), this.activity.getString(R.string.please_wait));
        androidx.navigation.NavDeepLinkRequest userData = this.activity.getUserData();
        AppConstants.AppUtils utils = AppConstants.utils;
        AppConstants.AppUtils utils2 = AppConstants.utils;
        // AD_STATUS 1 or 2 selects rewarded ads; any other value goes to loadAdThenDownload.
        if (userData.getInt("AD_STATUS") == 1 || this.activity.getUserData().getInt("AD_STATUS") == 2) {
            try {
                // The listener is set before showing or loading, so the ad's callbacks reach an
                // AdCallback built for this activity and remoteCurrency.
                MyApplication.holder.getInstance().getAdmobUtils().setRewardedListener(new AdCallback(this.activity, this.remoteCurrency));
                if (MyApplication.holder.getInstance().getAdmobUtils().getRewardedLoaded()) {
                    MyApplication.holder.getInstance().getAdmobUtils().showRewarded(this.activity.getActivity());
                    DialogHolder dialogHolder = this.activity.interstitialManager;
                    if (dialogHolder != null) {
                        Dialog dialog = dialogHolder.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            this.activity.interstitialManager.hide();
                        }
                    }
                } else {
                    // With no ad ready, loading starts and the activity's timeoutRunnable is
                    // posted for 10000 ms later, so the wait dialog stays up meanwhile.
                    MyApplication.holder.getInstance().getAdmobUtils().loadRewarded();
                    this.activity.handler.postDelayed(this.activity.timeoutRunnable, 10000L);
                }
            } catch (Exception e) {
                // On any failure the rewarded listener is detached, and the wait dialog is hidden
                // if it is still showing.
                e.printStackTrace();
                MyApplication.holder.getInstance().getAdmobUtils().setRewardedListener(null);
                DialogHolder dialogHolder2 = this.activity.interstitialManager;
                if (dialogHolder2 != null) {
                    Dialog dialog2 = dialogHolder2.getDialog();
                    if (dialog2 != null && dialog2.isShowing()) {
                        this.activity.interstitialManager.hide();
                    }
                }
            }
        } else {
            this.activity.loadAdThenDownload(this.remoteCurrency);
        }
    }
}
