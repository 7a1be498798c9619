/*
 * Runs one of three click behaviours keyed by action code on a target Object. Code 0 picks the
 * plan option on the purchase screen, code 1 shares the saved image, and any other code posts a
 * deferred task to the saved-items list. The target must be a PlusActivity, a SaveTemplateActivity
 * or a SavedFragment respectively.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.fragments.SavedFragment;

import app.data.AppConstants;

public final class ViewClickListener implements View.OnClickListener {

    public final int    action;
    /**
     * Held as Object and cast inside each branch, so a mismatched target throws ClassCastException
     * on click.
     */
    public final Object target;

    public ViewClickListener(Object obj, int i) {
        this.action  = i;
        this.target = obj;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                PlusActivity activity =
                        (PlusActivity) target;
                int i = PlusActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Sets the flag, then marks linearLayoutDaily and imageViewSale as selected and
                // the other plan rows and icons as unselected.
                activity.proSelected = true;
                ((ConstraintLayout) activity.findCachedView(
                        R.id.linearLayoutDaily))
                        .setSelected(true);
                ((ConstraintLayout) activity.findCachedView(
                        R.id.layoutYear)).setSelected(false);
                ((ConstraintLayout) activity.findCachedView(
                        R.id.layoutWeek)).setSelected(false);
                ((ImageView) activity.findCachedView(
                        R.id.imageViewYear)).setSelected(false);
                ((ImageView) activity.findCachedView(
                        R.id.imageViewSale)).setSelected(true);
                ((ImageView) activity.findCachedView(
                        R.id.imageViewPro)).setSelected(false);
                return;
            }
            case 1: {
                SaveTemplateActivity activity2 =
                        (SaveTemplateActivity) target;
                int i2 = SaveTemplateActivity.PLACEHOLDER_CODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Throttled. The share icon is passed as the view argument together with the saved
                // image path.
                if (AppConstants.utils.isClickAllowed()) {
                    AppCompatImageView shareView = (AppCompatImageView) activity2.findCachedView(
                            R.id.imageViewShare);
                    Intrinsics.checkNotNullExpressionValue(shareView, "imageViewShare");
                    activity2.shareFile(shareView, activity2.imagePath);
                }
                return;
            }
            default: {
                // DeferredUiTask with code 1 is queued on the list's UI thread instead of running
                // during the click.
                SavedFragment fragment = (SavedFragment) target;
                int i3 = SavedFragment.defaultPosition;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((RecyclerView) fragment.findViewCached(
                        R.id.recyclerView)).post(new DeferredUiTask(fragment, 1));
                return;
            }
        }
    }
}
