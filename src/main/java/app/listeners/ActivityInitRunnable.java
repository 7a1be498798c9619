/*
 * Runs one of three tasks on a host activity, chosen by the action code fixed in the constructor.
 * It casts the host to the activity type that code expects, so a mismatched pair throws
 * ClassCastException. Action 0 hides a cached view. Action 1 lets a foreground ImageActivity show
 * an ad to non-premium users. Every other code reads a reminder's id, image path and template size
 * from the launching Intent and sets up the toolbar. It then either deletes a reminder whose image
 * file is gone, or sizes the preview and wires its action buttons.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;

import app.data.AppConstants;
import app.db.StoryDatabaseHelper;

import com.talrivo.MyApplication;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ContentActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.ReminderTemplateActivity;

import java.io.File;
import java.util.Objects;

/**
 * General-purpose Runnable shared by several activities.
 * Action codes:
 * - 0: hides the ContentActivity no-internet snackbar
 * - 1: ImageActivity ad check
 * - any other: ReminderTemplateActivity initialization
 */
public final class ActivityInitRunnable implements Runnable {

    /**
     * Activity the task acts on; its runtime type must match the activity that the action code
     * casts to.
     */
    public final BaseActivity host;
    public final int action;

    public ActivityInitRunnable(BaseActivity host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: { // ContentActivity - Hide snackbar
                ContentActivity contentActivity = (ContentActivity) host;
                View snackBarNoInternet = contentActivity.findCachedView(2131362844);
                snackBarNoInternet.setVisibility(View.GONE);
                break;
            }
            case 1: { // ImageActivity
                ImageActivity imageActivity = (ImageActivity) host;
                // No ad is shown while the activity is not in the foreground, and premium users
                // never get one.
                if (imageActivity.isForeground) {
                    if (!MyApplication.Companion.getInstance().isPremium()) {
                        imageActivity.showAd();
                    }
                }
                break;
            }
            default: { // ReminderTemplateActivity
                ReminderTemplateActivity reminderActivity = (ReminderTemplateActivity) host;
                // The id arrives as a string extra and is parsed here. A missing extra throws
                // NullPointerException from requireNonNull, and a non-numeric one throws
                // NumberFormatException.
                String stringExtra = reminderActivity.getIntent().getStringExtra("_id");
                Objects.requireNonNull(stringExtra);
                reminderActivity.reminderId = Integer.parseInt(stringExtra);
                Bundle extras = reminderActivity.getIntent().getExtras();
                Objects.requireNonNull(extras);
                String string = extras.getString("image", "");
                reminderActivity.imagePath = string;
                Bundle extras2 = reminderActivity.getIntent().getExtras();
                Objects.requireNonNull(extras2);
                // Width and height default to 0 when absent; the two values feed the aspect ratio
                // set further down.
                reminderActivity.templateWidth = extras2.getInt("templateWidth", 0);
                Bundle extras3 = reminderActivity.getIntent().getExtras();
                Objects.requireNonNull(extras3);
                reminderActivity.templateHeight = extras3.getInt("templateHeight", 0);
                // The toolbar must become the support action bar before getSupportActionBar() can
                // return it for the three display flags set below.
                reminderActivity.setSupportActionBar((Toolbar) reminderActivity.findCachedView(2131363077));
                androidx.appcompat.app.ActionBar actionBar = reminderActivity.getSupportActionBar();
                Objects.requireNonNull(actionBar);
                actionBar.setDisplayHomeAsUpEnabled(true);
                androidx.appcompat.app.ActionBar actionBar1 = reminderActivity.getSupportActionBar();
                Objects.requireNonNull(actionBar1);
                actionBar1.setDisplayShowTitleEnabled(false);
                androidx.appcompat.app.ActionBar actionBar2 = reminderActivity.getSupportActionBar();
                Objects.requireNonNull(actionBar2);
                actionBar2.setDisplayShowHomeEnabled(false);
                ((Toolbar) reminderActivity.findCachedView(2131363077)).setTitle("");
                ((Toolbar) reminderActivity.findCachedView(2131363077)).setSubtitle("");
                ((Toolbar) reminderActivity.findCachedView(2131363077)).setNavigationOnClickListener(new DispatchClickListener(reminderActivity, 2));
                // With no image file, a reminder with a real id (not -1) gets its scroll content
                // hidden and a fallback layout shown. Its row is then deleted and an update
                // broadcast is sent. With id -1 the method just returns. In both cases the toolbar
                // is set up, but none of the button listeners further down are attached.
                if (!new File(reminderActivity.imagePath).exists()) {
                    if (reminderActivity.reminderId != -1) {
                        ((NestedScrollView) reminderActivity.findCachedView(2131362701)).setVisibility(View.GONE);
                        ((ConstraintLayout) reminderActivity.findCachedView(2131362024)).setVisibility(View.VISIBLE);
                        StoryDatabaseHelper databaseHelper = MyApplication.Companion.getInstance().getDatabase();
                        String stringExtra2 = reminderActivity.getIntent().getStringExtra("_id");
                        Objects.requireNonNull(stringExtra2);
                        // The raw string extra is passed to deleteReminder, not the parsed int.
                        databaseHelper.deleteReminder(stringExtra2);
                        Intent intent = new Intent();
                        // Receivers registered for updateReminderAction get this broadcast after
                        // the row is deleted.
                        intent.setAction(AppConstants.updateReminderAction);
                        reminderActivity.sendBroadcast(intent);
                        return;
                    }
                    return;
                }
                // Sets the image's dimension ratio from the template size; width 1080 and height
                // 1920 give "H, 1:1.7777777777777777". Any exception in this block is printed and
                // swallowed, so the button listeners below are still wired.
                try {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone((ConstraintLayout) reminderActivity.findCachedView(2131362504));
                    constraintSet.setDimensionRatio(((AppCompatImageView) reminderActivity.findCachedView(2131362359)).getId(), "H, 1:" + (((double) reminderActivity.templateHeight) / ((double) reminderActivity.templateWidth)));
                    constraintSet.applyTo((ConstraintLayout) reminderActivity.findCachedView(2131362504));
                    ((ConstraintLayout) reminderActivity.findCachedView(2131362504)).getViewTreeObserver().addOnGlobalLayoutListener(new ReminderLayoutListener(reminderActivity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((AppCompatImageView) reminderActivity.findCachedView(2131362351)).setOnClickListener(new ReminderWhatsAppClickListener(reminderActivity));
                ((AppCompatImageView) reminderActivity.findCachedView(2131362295)).setOnClickListener(new WorkSpaceActionClickListener(reminderActivity, 0));
                ((AppCompatImageView) reminderActivity.findCachedView(2131362273)).setOnClickListener(new ViewActionClickListener(reminderActivity, 1));
                ((AppCompatImageView) reminderActivity.findCachedView(2131362326)).setOnClickListener(new ActionDispatchClickListener(reminderActivity, 1));
                break;
            }
        }
    }
}
