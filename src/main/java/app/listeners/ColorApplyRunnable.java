/*
 * Runs one of three UI updates on a target object, chosen by the type code: scrolling one of two
 * WorkSpaceActivity lists to a stored position, or finishing a TemplatesFragment load by resetting
 * its refresh, loading and empty-state views. The constructors store target, value and type, and
 * run reads them once when the task is posted. run casts target to the class its type expects, so
 * a mismatched pair throws ClassCastException. For types 0 and 1 value is a list position; for any
 * other type it is a load result code.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.FilterAdapter;
import app.data.AppConstants;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.TemplatesFragment;

public final class ColorApplyRunnable implements Runnable {
    /**
     * 0 and 1 pick a WorkSpaceActivity list; any other value takes the TemplatesFragment branch.
     */
    public final int type;
    public final int value;
    public final Object target;

    public ColorApplyRunnable(Object target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int type = this.type;
        // Position type 0 falls back to when value is -1.
        int fallbackPosition = 0;
        switch (type) {
            case 0:
                {
                    WorkSpaceActivity activity = (WorkSpaceActivity) this.target;
                    int position = this.value;
                    int flag = WorkSpaceActivity.DEFAULT_FLAG;
                    ((RecyclerView) activity.findViewCached(2131362782)).scrollToPosition(position != -1 ? position : fallbackPosition);
                    return;
                }
            case 1:
                {
                    int position = this.value;
                    WorkSpaceActivity activity = (WorkSpaceActivity) this.target;
                    // Type 1 scrolls only for a real position, so with -1 the list keeps its
                    // current scroll and the fallback inside is never reached.
                    if (position != -1) {
                        ((RecyclerView) activity.findViewCached(2131362783)).scrollToPosition(position != -1 ? position : fallbackPosition);
                    }
                    return;
                }
            default:
                {
                    TemplatesFragment fragment = (TemplatesFragment) this.target;
                    int resultCode = this.value;
                    // With no host activity, every view update below is skipped.
                    if (fragment.activity != null) {
                        // The pull-to-refresh spinner is stopped for every result code, not only
                        // failures.
                        if ((SwipeRefreshLayout) fragment.findCachedView(2131362887) != null) {
                            ((SwipeRefreshLayout) fragment.findCachedView(2131362887)).setRefreshing(false);
                        }
                        // 1000 reports a failed load
                        if (resultCode == 1000) {
                            if ((AppCompatTextView) fragment.findCachedView(2131362999) != null) {
                                ((AppCompatTextView) fragment.findCachedView(2131362999)).setText(fragment.getString(2131886455));
                            }
                            AppCompatActivity hostActivity = fragment.activity;
                            if (hostActivity != null && hostActivity instanceof MainActivity) {
                                ((MainActivity) hostActivity).onLoadError();
                            }
                        }
                        AppConstants.AppUtils utils = AppConstants.utils;
                        // The offline state is shown after any result, failed or not, whenever no
                        // network is found.
                        if (!utils.isNetworkAvailable(fragment.activity)) {
                            fragment.showOfflineState();
                        }
                        FilterAdapter filterAdapter = fragment.adapter;
                        if (filterAdapter != null) {
                            filterAdapter.setLoading(false);
                        }
                        // Clearing loading here lets the fragment start another load.
                        fragment.loading = false;
                        // The empty state shows only when both templates and extras are empty. Its
                        // text is the offline string when there is no network and the other string
                        // otherwise. Any data hides it.
                        if (fragment.templateList.size() == 0 && fragment.extraList.size() == 0) {
                            if ((LinearLayout) fragment.findCachedView(2131362488) != null) {
                                ((LinearLayout) fragment.findCachedView(2131362488)).setVisibility(View.VISIBLE);
                                if (!utils.isNetworkAvailable(fragment.activity)) {
                                    ((AppCompatTextView) fragment.findCachedView(2131362999)).setText(fragment.getString(2131886455));
                                } else {
                                    ((AppCompatTextView) fragment.findCachedView(2131362999)).setText(fragment.getString(2131886549));
                                }
                            }
                        } else if ((LinearLayout) fragment.findCachedView(2131362488) != null) {
                            ((LinearLayout) fragment.findCachedView(2131362488)).setVisibility(View.GONE);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Shortcut for type 1: the second list scrolls only when value is not -1.
     */
    public ColorApplyRunnable(int value, WorkSpaceActivity activity) {
        this.type = 1;
        this.value = value;
        this.target = activity;
    }
}
