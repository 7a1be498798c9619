/*
 * Handles keys on a video dialog. Back releases the player inside the given view and closes the
 * dialog, and every key is reported as handled.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.SimpleVideoView;

public final class VideoDismissKeyListener implements DialogInterface.OnKeyListener {

    /**
     * The dialog's content view. It is expected to contain R.id.videoView.
     */
    public final View      view;

    public VideoDismissKeyListener(View view) {
        this.view      = view;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        View view = this.view;
        int flag = WorkSpaceActivity.DEFAULT_FLAG;
        // 4 is KeyEvent.KEYCODE_BACK. The press and the release both reach this check.
        if (keyCode == 4) {
            try {
                ((SimpleVideoView) view.findViewById(R.id.videoView)).release();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                dialogInterface.dismiss();
            }
        }
        return true;
    }
}
