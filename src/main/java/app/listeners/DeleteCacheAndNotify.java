/*
 * Completes a SettingsActivity.MoveFilesTask. It removes the directory at the task's path when it
 * exists, closes the activity's dialog if it is showing, and then broadcasts updateSavedAction.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Intent;

import app.data.AppConstants;

import com.talrivo.activities.SettingsActivity;

import java.io.File;

public final class DeleteCacheAndNotify implements Runnable {
    public final SettingsActivity.MoveFilesTask cacheHolder;
    public final SettingsActivity settingsActivity;

    @Override
    public final void run() {
        final SettingsActivity.MoveFilesTask moveFilesTask = this.cacheHolder;
        final SettingsActivity settingsActivity = this.settingsActivity;

        Intrinsics.checkNotNullParameter(moveFilesTask, "this$0");
        Intrinsics.checkNotNullParameter(settingsActivity, "this$1");
        File tempFile = new File(moveFilesTask.path);
        // File.delete removes only an empty directory, so a non-empty one stays, and the method
        // carries on either way.
        if (tempFile.exists() && tempFile.isDirectory()) {
            tempFile.delete();
        }

        // Any exception while dismissing is printed and swallowed, so the broadcast below still
        // goes out.
        try {
            if (settingsActivity.dialog != null && settingsActivity.dialog.isShowing()) {
                final Dialog dialog = settingsActivity.dialog;
                Intrinsics.checkNotNull(dialog);
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The broadcast is sent whether or not the directory was removed or the dialog was closed.
        Intent localBroadcastIntent = new Intent();
        localBroadcastIntent.setAction(AppConstants.updateSavedAction);
        settingsActivity.sendBroadcast(localBroadcastIntent);
    }

    public DeleteCacheAndNotify(final SettingsActivity.MoveFilesTask holder, final SettingsActivity activity) {
        this.cacheHolder = holder;
        this.settingsActivity = activity;
    }
}
