/*
 * Reacts to check changes on the feedback option of FeedbackActivity. Checking it sets
 * feedbackMode to true and shows the feedbackRadio label in the dark colour. Unchecking it turns
 * the label grey and leaves feedbackMode as it is. Each colour is set on the view directly and
 * also passed to the activity's applyTextColor.
 */
package app.listeners;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.FeedbackActivity;

public final class FeedbackCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FeedbackActivity activity;

    public FeedbackCheckedListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final FeedbackActivity this$0 = activity;
        final int ADVANCED_STATE = FeedbackActivity.ZERO_INT;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (isChecked) {
            // feedbackMode is only set on check, so the issue option's own listener is what turns
            // it back to false.
            this$0.feedbackMode = true;
            TextView textView = this$0.feedbackRadio;
            // Throws NullPointerException if feedbackRadio was never bound before the first
            // toggle.
            Intrinsics.checkNotNull(textView);
            textView.setTextColor(Color.parseColor("#353535"));
            this$0.applyTextColor("#353535", this$0.feedbackRadio);
        } else {
            TextView textView2 = this$0.feedbackRadio;
            Intrinsics.checkNotNull(textView2);
            textView2.setTextColor(Color.parseColor("#979797"));
            this$0.applyTextColor("#979797", this$0.feedbackRadio);
        }
    }
}
