/*
 * Runs deferred UI work with a stored result code, and the stored mode picks the screen. Mode 0
 * finishes a load in a DaysDetailActivity: it stops the refresh spinner, flags no internet for
 * code 1000, clears the adapter's and the activity's loading flags, and shows an empty-state
 * message when nothing loaded. Any other mode scrolls a WorkSpaceActivity's template list to the
 * stored position.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.FilterAdapter;
import app.data.AppConstants;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.WorkSpaceActivity;

public final class DeferredActivityTask implements Runnable {
    public final int mode;
    public final BaseActivity target;
    public final int resultCode;

    @Override
    public final void run() {
        int i = 0;
        switch (this.mode) {
            case 0:
                final DaysDetailActivity activity = (DaysDetailActivity) this.target;
                final int i2 = this.resultCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getActivity();
                // The swipe container may be missing from the layout, so it is checked before the
                // spinner is stopped.
                if (activity.findCachedView(R.id.swipeContainer) != null) {
                    ((SwipeRefreshLayout) activity.findCachedView(R.id.swipeContainer)).setRefreshing(false);
                }

                // Only code 1000 selects the no-internet text and the showNoInternet call.
                if (i2 == 1000) {
                    if ((AppCompatTextView) activity.findCachedView(R.id.tv_empty) != null) {
                        ((AppCompatTextView) activity.findCachedView(R.id.tv_empty)).setText(activity.getString(R.string.no_internet_connection));
                    }
                    activity.showNoInternet();
                }
                FilterAdapter adapter = activity.adapter;
                if (adapter != null) {
                    adapter.setLoading(false);
                }

                activity.isLoading = false;
                // The empty view appears only when no strings were loaded. Its text then comes
                // from a fresh network check, not from the result code. For example, code 1000
                // with the network back and an empty list ends with could_not_load_webside.
                if (activity.stringsList.size() == 0 && activity.findCachedView(R.id.ll_empty_language_shimmer) != null) {
                    activity.findCachedView(R.id.ll_empty_language_shimmer).setVisibility(View.VISIBLE);
                    if (!AppConstants.utils.isNetworkAvailable(activity)) {
                        ((AppCompatTextView) activity.findCachedView(R.id.tv_empty)).setText(activity.getString(R.string.no_internet_connection));
                    } else {
                        ((AppCompatTextView) activity.findCachedView(R.id.tv_empty)).setText(activity.getString(R.string.could_not_load_webside));
                    }
                }
                return;
            default:
                WorkSpaceActivity workspace = (WorkSpaceActivity) this.target;
                int res = this.resultCode;
                final int flag = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(workspace, "this$0");
                RecyclerView templateRecycler = (RecyclerView) workspace.findCachedView(R.id.recyclerViewTemplate);
                // i is always 0 here, so -1 scrolls to the top and any other value, such as 5,
                // scrolls to that item.
                if (res == -1) {
                    res = i;
                }
                templateRecycler.scrollToPosition(res);
                return;
        }
    }

    /**
     * arg2 picks the branch. resultCode is a load status in mode 0 and a scroll position
     * otherwise.
     */
    public DeferredActivityTask(final BaseActivity targetActivity, final int resultCode, final int arg2) {
        this.mode = arg2;
        this.target = targetActivity;
        this.resultCode = resultCode;
    }
}
