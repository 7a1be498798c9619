/*
 * Performs one delayed UI step on the stored activity, picked by mode: 0 resets the day detail
 * screen to its top, 2 loads the next page of that screen's list, and any other value, 1 included,
 * shows a press-again-to-exit snackbar on the main screen. The target is cast to the activity the
 * mode expects, so a mismatch throws ClassCastException.
 */
package app.listeners;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.MainActivity;

public final class DelayedUiRunnable implements Runnable {
    public final int mode;
    public final BaseActivity target;

    public DelayedUiRunnable(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.target = baseActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Hides the top image, scrolls the list back to position 0, removes the app bar's
                // shadow by setting its elevation to 0 and expands it without animation.
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.target;
                int daysDetailDefaultFlag = DaysDetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(daysDetailActivity, "this$0");
                ((AppCompatImageView) daysDetailActivity.findCachedView(R.id.ivTopMain)).setVisibility(View.GONE);
                ((RecyclerView) daysDetailActivity.findCachedView(R.id.recyclerViewDaysDetail)).smoothScrollToPosition(0);
                androidx.core.view.ViewCompat.setElevation((AppBarLayout) daysDetailActivity.findCachedView(R.id.appbarDaysDetail), 0.0f);
                ((AppBarLayout) daysDetailActivity.findCachedView(R.id.appbarDaysDetail)).setExpanded(true, false);
                break;
            // Mode 2: the next page of DaysDetailActivity, asked when the list nears its end. A
            // loading row is put at the end while the page loads.
            case 2: {
                DaysDetailActivity activity = (DaysDetailActivity) this.target;
                // Paging runs only when no load is in flight and the list holds some but not all
                // rows, e.g. 10 rows of a totalCount of 25 qualifies, while 0 or 25 rows does not.
                if (!activity.isLoading && activity.stringsList.size() > 0 && activity.stringsList.size() < activity.totalCount) {
                    // Scans from the end and removes only the last row of type tertiaryTypeId
                    // before breaking, so earlier rows of that type stay.
                    for (int i = activity.stringsList.size() - 1; i >= 0; i--) {
                        if (activity.stringsList.get(i).getViewType() == AppConstants.tertiaryTypeId) {
                            activity.stringsList.remove(i);
                            if (activity.adapter != null) activity.adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    if (activity.hasMore && AppConstants.utils.isNetworkAvailable(activity)) {
                        // The loading row lands at the new last index, e.g. index 10 when the list
                        // had 10 rows, and page is raised by one before loadDays is called.
                        activity.stringsList.add(AppConstants.dataTypeOne);
                        if (activity.adapter != null) activity.adapter.notifyItemRangeInserted(activity.stringsList.size() - 1, 1);
                        activity.page += 1;
                        activity.loadDays();
                    }
                }
                break;
            }
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                int mainRequestCode = MainActivity.REQUEST_CODE_UPDATE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                AppConstants.AppUtils appUtils = AppConstants.utils;
                ConstraintLayout constraintLayout = (ConstraintLayout) mainActivity.findCachedView(R.id.layoutMain);
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "layoutMain");
                String string = mainActivity.getString(R.string.press_again_to_exit);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.press_again_to_exit)");
                appUtils.showSnackbar(constraintLayout, string);
                break;
        }
    }
}
