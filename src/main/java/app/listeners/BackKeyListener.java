/*
 * Key listener for the download progress dialog of the days detail screen: the back key cancels
 * the activity's FileDownloader and dismisses its progress dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talrivo.activities.DaysDetailActivity;

import net.zendezo.FileDownloader;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final DaysDetailActivity activity;

    public BackKeyListener(DaysDetailActivity daysDetailActivity) {
        this.activity = daysDetailActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(final DialogInterface dialogInterface, final int i, final KeyEvent keyEvent) {
        DaysDetailActivity daysDetailActivity = this.activity;
        int i2 = DaysDetailActivity.DEFAULT_FLAG;
        // Back key cancels a running download and closes the progress dialog
        if (i == 4) {
            FileDownloader fileDownloader = daysDetailActivity.downloadHelper;
            // With no downloader set, back does nothing to the download or the dialog but is still
            // consumed.
            if (fileDownloader != null) {
                fileDownloader.cancel();
                Dialog dialog = daysDetailActivity.progressDialog;
                dialog.dismiss();
                return true;
            }
            return true;
        }
        // Every path returns true, so the dialog never handles any key itself, including its own
        // back dismissal.
        return true;
    }
}
