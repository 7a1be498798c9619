/*
 * Reacts to the snackbar action in a SaveTemplateActivity by broadcasting refreshSavedAction and
 * then openReminderAction, dismissing the snackbar, resetting the shared ImageFiles state and
 * finishing the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import app.data.AppConstants;
import app.data.ImageFiles;
import com.talrivo.activities.SaveTemplateActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SnackbarActionClickListener implements View.OnClickListener {
    public final SaveTemplateActivity activity;
    public final Snackbar snackbar;

    public SnackbarActionClickListener(SaveTemplateActivity saveTemplateActivity, Snackbar snackbar) {
        this.activity = saveTemplateActivity;
        this.snackbar = snackbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SaveTemplateActivity saveTemplateActivity = this.activity;
        Snackbar snackbar = this.snackbar;
        int i1 = SaveTemplateActivity.PLACEHOLDER_CODE;
        Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
        Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
        Intent intent = new Intent();
        intent.setAction(AppConstants.refreshSavedAction);
        // Both intents carry only an action, so any receiver registered for that action gets them;
        // both are sent before the activity finishes.
        saveTemplateActivity.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction(AppConstants.openReminderAction);
        saveTemplateActivity.sendBroadcast(intent2);
        snackbar.dismiss();
        ImageFiles imageFiles = ImageFiles.INSTANCE;
        // ImageFiles is reset through its static method before finish(), while the activity still
        // exists.
        ImageFiles.reset();
        saveTemplateActivity.finish();
    }
}
