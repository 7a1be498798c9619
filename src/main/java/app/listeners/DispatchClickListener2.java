/*
 * Runs one of three click behaviours on a target held as a plain Object. Code 0 restarts a tag
 * search from page 1, code 1 chooses between the share options dialog and the rating dialog, and
 * any other code posts a deferred task to a fragment's tab list. The target must be the type that
 * the chosen action casts to.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.activities.MainActivity;

import app.data.AppConstants;
import app.data.EditorState;
import app.stickers.ContentFragment;
import app.tasks2.ImageCallbackTask;

public final class DispatchClickListener2 implements View.OnClickListener {

    public final int    action;
    /**
     * Must be a FeatureDetailActivity for code 0, a MainActivity for code 1, and a ContentFragment
     * otherwise.
     */
    public final Object target;

    public DispatchClickListener2(Object obj, int i) {
        this.action  = i;
        this.target = obj;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                FeatureDetailActivity activity =
                        (FeatureDetailActivity) target;
                int i = FeatureDetailActivity.DEFAULT_ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    // Any in-flight request is cancelled before the reload, so only the new page-1
                    // request is outstanding.
                    retrofit2.Call<okhttp3.ResponseBody> call = activity.currentCall;
                    if (call != null) {
                        call.cancel();
                    }
                    activity.page = 1;
                    activity.loadSearchResults(activity.tagName);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }

            case 1: {
                MainActivity activity = (MainActivity) target;
                int i = MainActivity.REQUEST_CODE_UPDATE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // When isFirstRun() is true the throttled share dialog is shown whatever the save
                // count is.
                if (MyApplication.holder.getInstance2().isFirstRun()) {
                    if (AppConstants.utils.isClickAllowed()) {
                        activity.showShareOptionsDialog();
                    }
                } else {
                    androidx.navigation.NavDeepLinkRequest userData = activity.getUserData();
                    EditorState editorState = EditorState.INSTANCE;
                    // Save counts of 0 or 1 show the share dialog. Counts of 2 or more show the
                    // rating dialog instead, with no click throttle.
                    if (userData.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) < 2) {
                        if (AppConstants.utils.isClickAllowed()) {
                            activity.showShareOptionsDialog();
                        }
                    } else {
                        activity.showRateDialog2();
                    }
                }
                break;
            }

            default: {
                // Posts ImageCallbackTask with code 4 to the tab list's message queue, so it runs
                // on the UI thread after this click handler returns.
                ContentFragment fragment = (ContentFragment) target;
                int i3 = ContentFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((RecyclerView) fragment.findCachedView(
                        R.id.recyclerViewTabs))
                        .post(new ImageCallbackTask(fragment, 4));
                break;
            }
        }
    }
}
