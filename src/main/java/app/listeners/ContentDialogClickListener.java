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

        activity.adProgressDialog.show(activity.getActivity(), activity.getString(2131886501));
        androidx.navigation.h_2 prefs = activity.getPrefs();
        // Statuses other than 1 and 2 take the activity's own load-and-show path; 1 and 2 use the
        // shared ad manager.
        if (prefs.b("AD_STATUS") != 1 && activity.getPrefs().b("AD_STATUS") != 2) {
            activity.loadAndShowAd();
        } else {
            try {
                // The listener is attached before show or load so callbacks reach this activity.
                MyApplication.Companion.getInstance().getAdManager().listener = new ContentAdListener(activity);

                if (MyApplication.Companion.getInstance().getAdManager().isLoaded) {
                    MyApplication.Companion.getInstance().getAdManager().show(activity);

                    if (activity.adProgressDialog != null && (activity.adProgressDialog.dialog != null && activity.adProgressDialog.dialog.isShowing())) {
                        activity.adProgressDialog.dismiss();
                    }
                } else {
                    MyApplication.Companion.getInstance().getAdManager().load();
                    // If no ad arrives within 10 seconds, timeoutRunnable runs; the progress
                    // dialog stays up meanwhile.
                    activity.handler.postDelayed(activity.timeoutRunnable, 10000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Detaches the listener on failure so later ad callbacks do not reach this
                // activity, then hides the progress dialog.
                MyApplication.Companion.getInstance().getAdManager().listener = null;
                if (activity.adProgressDialog != null && (activity.adProgressDialog.dialog != null && activity.adProgressDialog.dialog.isShowing())) {
                    activity.adProgressDialog.dismiss();
                }
            }
        }
    }
}
