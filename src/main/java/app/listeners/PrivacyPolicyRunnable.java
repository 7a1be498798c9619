/*
 * Rebuilds the settings privacy-policy text once its TextView has wrapped past one line.
 * buildPolicyText builds a format template from three facts: whether this is a first run, and
 * whether the stored policy_url and PRO_PRIVACY_URL values are non-empty. String.format then fills
 * in the policy links. applyHtml renders the result into the same TextView.
 */
package app.listeners;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.SettingsActivity;

public final class PrivacyPolicyRunnable implements Runnable {
    public final SettingsActivity activity;
    public final String purchasePolicyUrl;

    public PrivacyPolicyRunnable(final SettingsActivity activity, final String purchasePolicyUrl) {
        this.activity = activity;
        this.purchasePolicyUrl = purchasePolicyUrl;
    }

    @Override
    public final void run() {
        final SettingsActivity this$0 = activity;
        final String purchasePolicyUrl = this.purchasePolicyUrl;
        final int INITIAL_COUNT = SettingsActivity.INITIAL_COUNT;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(purchasePolicyUrl, "$purchasePolicyUrl");
        // getLineCount is 0 until the TextView has been laid out, so the text is only rebuilt
        // after layout shows it wrapped to two or more lines.
        if (((TextView) this$0.findViewCached(R.id.textViewPrivacyPolicy)).getLineCount() > 1) {
            boolean nextAsReturning = true;
            // nextAsReturning is simply the opposite of the first-run flag.
            if (MyApplication.holder.getInstance2().isFirstRun()) {
                nextAsReturning = false;
            }
            AppConstants.AppUtils static_utils = AppConstants.utils;
            AppConstants.AppUtils static_utils_dup = AppConstants.utils;
            String policyUrl = this$0.getUserData().getString("policy_url");
            // A stored value of null throws here, while an empty string only marks that link as
            // unavailable.
            Intrinsics.checkNotNull(policyUrl);
            boolean policyAvailable = policyUrl.length() > 0;
            String proUrl = this$0.getUserData().getString("PRO_PRIVACY_URL");
            Intrinsics.checkNotNull(proUrl);
            boolean proPrivacyUrlAvailable = proUrl.length() > 0;
            String rawText = this$0.buildPolicyText(nextAsReturning, policyAvailable, proPrivacyUrlAvailable, true);
            AppCompatActivity currentActivity = this$0.getActivity();
            TextView textView = (TextView) this$0.findViewCached(R.id.textViewPrivacyPolicy);
            Intrinsics.checkNotNullExpressionValue(textView, "textViewPrivacyPolicy");
            String formattedText;
            if (MyApplication.holder.getInstance2().isFirstRun()) {
                // first-run formatting path
                Object linkType;
                String policyUrl2 = this$0.getUserData().getString("policy_url");
                Intrinsics.checkNotNull(policyUrl2);
                // A non-empty stored policy_url fills the link slot; otherwise purchasePolicyUrl
                // does. For example, if policy_url is "", both of the first two format arguments
                // are purchasePolicyUrl.
                if (policyUrl2.length() > 0) {
                    linkType = this$0.getUserData().getString("policy_url");
                    Intrinsics.checkNotNull(linkType);
                } else {
                    linkType = purchasePolicyUrl;
                }
                // The first-run template gets three arguments in order: chosen link,
                // purchasePolicyUrl, TRUE. String.format ignores unused trailing arguments but
                // throws MissingFormatArgumentException if the template refers to more.
                formattedText = String.format(rawText, linkType, purchasePolicyUrl, Boolean.TRUE);
            } else {
                String linkType;
                String stringUrl = this$0.getUserData().getString("policy_url");
                Intrinsics.checkNotNull(stringUrl);
                if (stringUrl.length() > 0) {
                    linkType = this$0.getUserData().getString("policy_url");
                    Intrinsics.checkNotNull(linkType);
                } else {
                    linkType = purchasePolicyUrl;
                }
                // The returning-user call puts an empty string first. That shifts the chosen link
                // to the second argument, purchasePolicyUrl to the third and TRUE to the fourth,
                // and the template from buildPolicyText must match this order.
                formattedText = String.format(rawText, "", linkType, purchasePolicyUrl, Boolean.TRUE);
            }
            this$0.applyHtml(currentActivity, textView, formattedText);
        }
    }
}
