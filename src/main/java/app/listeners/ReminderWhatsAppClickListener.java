/*
 * Shares the reminder template image through the activity's share method when the shared click
 * throttle allows. It passes the cached image view and the activity's stored imagePath; a
 * throttled tap is dropped silently.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.activities.ReminderTemplateActivity;

import app.data.AppConstants;

public final class ReminderWhatsAppClickListener implements View.OnClickListener {
    public final ReminderTemplateActivity activity;

    public ReminderWhatsAppClickListener(ReminderTemplateActivity reminderTemplateActivity) {
        this.activity = reminderTemplateActivity;
    }

    @Override
    public final void onClick(View view) {
        ReminderTemplateActivity activity = this.activity;
        if (AppConstants.utils.isClickAllowed()) {
            AppCompatImageView imageView = (AppCompatImageView) activity.getCachedView(2131362351);
            activity.shareToWhatsApp(imageView, activity.imagePath);
        }
    }
}
