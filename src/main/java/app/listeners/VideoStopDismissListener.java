/*
 * Stops the dialog's SimpleVideoView when the dialog is dismissed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.SimpleVideoView;

public final class VideoStopDismissListener implements DialogInterface.OnDismissListener {
    public final View view;

    public VideoStopDismissListener(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        // A failed stop is logged, and the finally block still calls dismiss on the dialog
        // interface whenever one is passed.
        try {
            ((SimpleVideoView) this.view.findViewById(R.id.video_view_player)).stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        }
    }
}
