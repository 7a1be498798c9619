/*
 * Handles the upgrade button of a video dialog in WorkSpaceActivity. It stops the dialog's preview
 * video, closes the dialog, and opens SaleActivity during an active sale or PlusActivity
 * otherwise. Unlike the settings path, no purchase source extra is attached.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.AppConstants;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.SimpleVideoView;

public final class WorkSpaceUpgradeClickListener implements View.OnClickListener {
    public final View dialogView;
    public final AlertDialog alertDialog;
    public final WorkSpaceActivity activity;

    @Override
    public final void onClick(View view) {
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        try {
            try {
                ((SimpleVideoView) this.dialogView.findViewById(R.id.video_view_player)).stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.alertDialog.dismiss();
            }
            // When isClickAllowed is false, the dialog is still closed but no screen opens.
            if (AppConstants.utils.isClickAllowed()) {
                if (MyApplication.holder.getInstance().hasActiveSale()) {
                    this.activity.startActivity(new Intent(this.activity.getActivity(), SaleActivity.class));
                    // Returning here keeps the sale path from also opening PlusActivity.
                    return;
                }
                this.activity.startActivity(new Intent(this.activity.getActivity(), PlusActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WorkSpaceUpgradeClickListener(View dialogView, AlertDialog alertDialog, WorkSpaceActivity activity) {
        this.dialogView = dialogView;
        this.alertDialog = alertDialog;
        this.activity = activity;
    }
}
