/*
 * Handles the dialog button that leads to an ad. It closes the dialog and shows the activity's
 * progress dialog. It then either asks the activity to load and show an ad, or goes through the
 * app-wide rewarded-ad helper.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talrivo.MyApplication;
import com.talrivo.activities.ContentActivity;

/**
 * Click listener that dismisses the dialog and shows an ad, or loads one first.
 */
public final class ContentDialogClickListener implements View.OnClickListener {

    public final AlertDialog alertDialog;
    public final ContentActivity activity;

    public ContentDialogClickListener(AlertDialog alertDialog, ContentActivity activity) {
        this.alertDialog = alertDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();

        // Shown before either branch runs; the rewarded branch hides it only after showing an ad
        // that was already loaded, or on exception.
        activity.adProgressDialog.show(activity.getActivity(), activity.getString(2131886501));
        androidx.navigation.NavDeepLinkRequest prefs = activity.getPrefs();
        // Only AD_STATUS 1 or 2 takes the rewarded path; any other value goes to loadAndShowAd().
        if (prefs.getInt("AD_STATUS") != 1 && activity.getPrefs().getInt("AD_STATUS") != 2) {
            activity.loadAndShowAd();
        } else {
            try {
                // The listener is registered before show or load is called.
                MyApplication.Companion.getInstance().getAdmobUtils().setRewardedListener(new AdCallbacks(activity));

                if (MyApplication.Companion.getInstance().getAdmobUtils().getRewardedLoaded()) {
                    MyApplication.Companion.getInstance().getAdmobUtils().showRewarded(activity);

                    if (activity.adProgressDialog != null && (activity.adProgressDialog.getDialog() != null && activity.adProgressDialog.getDialog().isShowing())) {
                        activity.adProgressDialog.hide();
                    }
                } else {
                    MyApplication.Companion.getInstance().getAdmobUtils().loadRewarded();
                    // When no ad is loaded yet, a load starts and timeoutRunnable is posted on the
                    // activity's handler to run 10000 ms (10 s) later.
                    activity.handler.postDelayed(activity.timeoutRunnable, 10000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the listener is cleared, and the progress dialog is hidden if it is
                // still showing.
                MyApplication.Companion.getInstance().getAdmobUtils().setRewardedListener(null);
                if (activity.adProgressDialog != null && (activity.adProgressDialog.getDialog() != null && activity.adProgressDialog.getDialog().isShowing())) {
                    activity.adProgressDialog.hide();
                }
            }
        }
    }
}
