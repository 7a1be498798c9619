/*
 * Reacts to check changes on the issue option of FeedbackActivity. Checking it sets feedbackMode
 * to false and shows the issueRadio label in the dark colour. Unchecking it turns the label grey
 * and leaves feedbackMode as it is. Each colour goes through both setTextColor and the activity's
 * applyTextColor.
 */
package app.listeners;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.FeedbackActivity;

public final class FeedbackUncheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FeedbackActivity activity;

    public FeedbackUncheckedListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final FeedbackActivity activity = this.activity;
        final int ADVANCED_STATE = FeedbackActivity.ZERO_INT;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (isChecked) {
            // Turning on the issue option is the only place shown that sets feedbackMode back to
            // false after the feedback option set it true.
            activity.feedbackMode = false;
            TextView textView = activity.issueRadio;
            Intrinsics.checkNotNull(textView);
            textView.setTextColor(Color.parseColor("#353535"));
            activity.applyTextColor("#353535", activity.issueRadio);
        } else {
            TextView textView2 = activity.issueRadio;
            // Throws NullPointerException if issueRadio was never bound when the option is turned
            // off.
            Intrinsics.checkNotNull(textView2);
            textView2.setTextColor(Color.parseColor("#979797"));
            activity.applyTextColor("#979797", activity.issueRadio);
        }
    }
}
