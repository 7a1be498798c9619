/*
 * Handles the confirm tap of a dialog that unlocks a feature item, at a given position, by showing
 * an ad. It dismisses the dialog and shows a please-wait loading dialog. It then reads AD_STATUS
 * from preferences: values 1 and 2 take the rewarded-ad path, and any other value asks the
 * activity for an interstitial. On the rewarded path, an AdUnlockCallback bound to the same
 * activity and position receives the ad's outcome.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;

import app.imageedit.DialogHolder;

public final class FeatureAlertClickListener implements View.OnClickListener {
    public final AlertDialog alertDialog;
    public final FeatureDetailActivity activity;
    /**
     * The item index forwarded to showInterstitialAd and AdUnlockCallback, so the unlock applies
     * to the tapped item.
     */
    public final int position;

    public FeatureAlertClickListener(AlertDialog alertDialog, FeatureDetailActivity featureDetailActivity, int position) {
        this.alertDialog = alertDialog;
        this.activity = featureDetailActivity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog alertDialog = this.alertDialog;
        FeatureDetailActivity activity = this.activity;
        int position = this.position;
        alertDialog.dismiss();
        DialogHolder loadingDialog = activity.dialogHolder;
        AppCompatActivity context = activity.getActivity();
        String message = activity.getString(R.string.please_wait);
        loadingDialog.show(context, message);
        // For example, a stored 2 fails both inequalities and takes the rewarded branch, while 0
        // goes to showInterstitialAd.
        if (activity.getPrefs().getInt("AD_STATUS") != 1 && activity.getPrefs().getInt("AD_STATUS") != 2) {
            activity.showInterstitialAd(position);
        } else {
            try {
                // The listener is set before the readiness check so it is in place whether the ad
                // shows now or after loading.
                MyApplication.companion.getInstance().getAdmobUtils().setRewardedListener(new AdUnlockCallback(activity, position));
                if (MyApplication.companion.getInstance().getAdmobUtils().getRewardedLoaded()) {
                    // When the ad can show at once, the loading dialog is hidden, but only if the
                    // holder and its dialog exist and the dialog is still showing.
                    MyApplication.companion.getInstance().getAdmobUtils().showRewarded(activity.getActivity());
                    DialogHolder dialogHolder = activity.dialogHolder;
                    if (dialogHolder != null) {
                        Dialog dialog = dialogHolder.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            activity.dialogHolder.hide();
                        }
                    }
                } else {
                    MyApplication.companion.getInstance().getAdmobUtils().loadRewarded();
                    // Give the ad ten seconds to load before continuing without it
                    activity.handler.postDelayed(activity.adRunnable, 10000L);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // On any failure the rewarded listener is cleared, so no callback for this item
                // stays registered. The loading dialog is then hidden with the same guards as
                // above.
                MyApplication.companion.getInstance().getAdmobUtils().setRewardedListener(null);
                DialogHolder dialogHolder = activity.dialogHolder;
                if (dialogHolder != null) {
                    Dialog dialog = dialogHolder.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        activity.dialogHolder.hide();
                    }
                }
            }
        }
    }
}
