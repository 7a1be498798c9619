/*
 * Finishes a FeatureDetailActivity template fetch according to its result code. It stops the swipe
 * spinner, closes the wait dialog, clears the adapter's and the activity's loading flags, and
 * updates the empty or error views. resultCode 1000 sets error texts and shows the error view, and
 * -1 skips the empty-state step. Any other code either hides the animation panel when the list has
 * items, or shows an offline message when the list is empty and there is no network.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.FilterAdapter;
import app.data.AppConstants;

import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureRefreshRunnable implements Runnable {

    public final FeatureDetailActivity activity;
    public final int resultCode;

    public FeatureRefreshRunnable(FeatureDetailActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        FeatureDetailActivity activity = this.activity;
        int resultCode = this.resultCode;
        String str = "this$0";
        Intrinsics.checkNotNullParameter(activity, str);
        activity.getActivity();


        // Each cached view is checked for null first, so a missing view is skipped instead of
        // throwing.
        if ((SwipeRefreshLayout) activity.findCachedViewById(2131362889) != null) {
            ((SwipeRefreshLayout) activity.findCachedViewById(2131362889)).setRefreshing(false);
        }

        activity.dismissDialog();


        if (resultCode == 1000) {

            // Texts and the image change only if this first text view exists, but showErrorView
            // runs either way.
            if ((AppCompatTextView) activity.findCachedViewById(2131362999) != null) {
                // Update UI elements

                ((AppCompatTextView) activity.findCachedViewById(2131362999)).setText(activity.getString(2131886455));

                ((AppCompatTextView) activity.findCachedViewById(2131362920)).setText(activity.getString(2131886457));

                ((ImageView) activity.findCachedViewById(2131362379)).setImageDrawable(activity.getResources().getDrawable(2131231202));


            }

            activity.showErrorView();
        }

        if (activity.templateAdapter != null) {
            FilterAdapter adapter = activity.templateAdapter;
            adapter.setLoading(false);
        }

        // With isLoading false, run0 of FeatureDetailDeferredRunnable may page again.
        activity.isLoading = false;
        if (resultCode != -1) {
            // With items present the animation panel is hidden; with an empty list it is shown
            // only when the network is down.
            if (activity.stringsList.size() != 0) {

                if (activity.findCachedViewById(R.id.bgAnimationOne) != null) {
                    activity.findCachedViewById(R.id.bgAnimationOne).setVisibility(View.GONE);
                }

            } else if (activity.findCachedViewById(R.id.bgAnimationOne) != null &&
                    !AppConstants.utils.isNetworkAvailable(activity.getActivity())) {

                activity.findCachedViewById(R.id.bgAnimationOne).setVisibility(View.VISIBLE);

                ((AppCompatTextView) activity.findCachedViewById(R.id.animationOneText)).setText(activity.getString(2131886466));

                ((AppCompatTextView) activity.findCachedViewById(R.id.errorTextView)).setText(activity.getString(2131886598));

                ((ImageView) activity.findCachedViewById(R.id.errorImageView)).setImageDrawable(activity.getResources().getDrawable(2131231206));

                AppCompatTextView buttonRetry = (AppCompatTextView) activity.findCachedViewById(R.id.buttonRetry);
                Intrinsics.checkNotNullExpressionValue(buttonRetry, "buttonRetry");

                // The retry button is hidden in the offline case.
                buttonRetry.setVisibility(View.GONE);

            }
        }
    }
}
