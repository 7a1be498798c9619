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
        DialogHolder loadingDialog = activity.loadingDialog;
        AppCompatActivity context = activity.getContext();
        String message = activity.getString(R.string.please_wait);
        loadingDialog.showDialog(context, message);
        if (activity.getPrefs().b("AD_STATUS") != 1 && activity.getPrefs().b("AD_STATUS") != 2) {
            activity.proceedWithOpen(position);
        } else {
            try {
                MyApplication.companion.getInstance().getAdManager().rewardListener = new AdRewardListener(activity, position);
                if (MyApplication.companion.getInstance().getAdManager().isAdLoaded) {
                    MyApplication.companion.getInstance().getAdManager().showAd(activity.getContext());
                    DialogHolder dialogHolder = activity.loadingDialog;
                    if (dialogHolder != null) {
                        Dialog dialog = dialogHolder.dialog;
                        if (dialog != null && dialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                    }
                } else {
                    MyApplication.companion.getInstance().getAdManager().loadAd();
                    // Give the ad ten seconds to load before continuing without it
                    activity.handler.postDelayed(activity.pendingRunnable, 10000L);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                MyApplication.companion.getInstance().getAdManager().rewardListener = null;
                DialogHolder dialogHolder = activity.loadingDialog;
                if (dialogHolder != null) {
                    Dialog dialog = dialogHolder.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
            }
        }
    }
}
