/*
 * Runs when a dialog closes. It records in user data that the special offer was shown and
 * broadcasts ACTION_OFFER_TIME_START. It then stops the activity's countdown timer and dismisses
 * its promoDialog.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;
import android.content.Intent;

import app.data.EditorState;

import com.talrivo.activities.BaseActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final BaseActivity activity;

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final BaseActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getUserData().putBoolean(EditorState.IS_SPECIAL_OFFER_SHOWN, true);

        final Intent offerIntent = new Intent();
        offerIntent.setAction(EditorState.ACTION_OFFER_TIME_START);
        activity.sendBroadcast(offerIntent);
        // The countdown timer may be absent, so it is cancelled only when set.
        if (activity.countdownTimer != null) {
            activity.countdownTimer.cancel();
        }
        // promoDialog has no null check here, so it must be set whenever this listener can fire.
        activity.promoDialog.dismiss();
    }

    public ActivityDismissListener(final BaseActivity activity) {
        this.activity = activity;
    }
}
