/*
 * Consumes every key press on the download progress dialog. The back key also cancels the running
 * download and closes the dialog when a downloader exists.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talrivo.activities.FeatureDetailActivity;

import net.zendezo.FileDownloader;

/** Cancels the active download and dismisses the progress dialog when the back key is pressed. */
public final class FeatureDetailKeyListener implements DialogInterface.OnKeyListener {

    public final FeatureDetailActivity activity;

    public FeatureDetailKeyListener(FeatureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        FeatureDetailActivity activity1 = activity;
        int i = FeatureDetailActivity.DEFAULT_ZERO;
        Intrinsics.checkNotNullParameter(activity1, "this$0");
        // 4 is KeyEvent.KEYCODE_BACK. The key action is not checked, so this runs for both the
        // press and the release.
        if (keyCode == 4) {
            FileDownloader fileDownloader = activity1.downloader;
            // With no downloader the dialog stays open, because true is still returned below.
            if (fileDownloader != null) {
                fileDownloader.cancel();
                Dialog dialog1 = activity1.progressDialog;
                Intrinsics.checkNotNull(dialog1);
                dialog1.dismiss();
            }
        }
        // Returning true marks every key as handled, so the dialog's default key handling never
        // runs.
        return true;
    }
}
