/*
 * When a dialog is cancelled, releases the video view found inside the stored view and then
 * dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.talrivo.views.SimpleVideoView;

public final class VideoCancelListener implements DialogInterface.OnCancelListener {
    public final View view;

    public VideoCancelListener(View view) {
        this.view = view;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        View view = this.view;
        try {
            SimpleVideoView videoView = (SimpleVideoView) view.findViewById(2131363153);
            videoView.release();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            // Dismissal sits in finally, so the dialog closes even when the lookup, cast or
            // release throws. A null dialog interface is skipped.
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        }
    }
}
