/*
 * Click handler on the main screen's dialog that closes it, then opens the update link held by the
 * app instance, or the Play Store page when no link is set.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.AppConstants;

import com.talrivo.MyApplication;
import com.talrivo.activities.MainActivity;

public final class RateAppClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public RateAppClickListener(AlertDialog alertDialog, MainActivity mainActivity) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertDialog alertDialog = this.dialog;
        MainActivity mainActivity = this.activity;
        int i = MainActivity.REQUEST_CODE_UPDATE;
        alertDialog.dismiss();
        String updateLink = MyApplication.holder.getInstance2().getUpdateLink();
        // A null or empty link falls back to openPlayStore, so openUrl is only ever called with a
        // non-empty link.
        if (updateLink != null && updateLink.length() > 0) {
            AppConstants.utils.openUrl(mainActivity.getActivity(), updateLink);
        } else {
            AppConstants.utils.openPlayStore(mainActivity.getActivity());
        }
    }
}
