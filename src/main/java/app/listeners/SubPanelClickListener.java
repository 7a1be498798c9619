/*
 * Opens the colour sub-panel of WorkSpaceActivity in one of two modes. Action 0 switches to COLOR,
 * animates in the colour panel and sub-category list, selects the Recent image and label, and
 * deselects the Gradient ones. Any other action also switches to COLOR, but first passes the
 * hex-code layout to LayoutHelper.setupHexCodeLayout. The activity that call returns is used to
 * animate the colour panel, then the sub-category list is animated and the layer panel is hidden.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ColorConstants;
import app.tasks.LayoutHelper;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.SubPanelType;

public final class SubPanelClickListener implements View.OnClickListener {
    public final WorkSpaceActivity activity;
    public final int tag;

    public SubPanelClickListener(WorkSpaceActivity activity, int actionType) {
        this.tag = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int MODE_COLOR = 0;
        // Only tag 0 takes this branch; every other value falls through to the hex-code path
        // below.
        if (tag == MODE_COLOR) {
            WorkSpaceActivity this$0 = activity;
            final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.switchSubPanel(SubPanelType.COLOR);
            ColorConstants.PanelAnimator animator = ColorConstants.animator;
            AppCompatActivity layoutActivity = this$0.getActivity();
            ConstraintLayout colorPanel = (ConstraintLayout) this$0.findViewCached(R.id.clRecyclerColorPanel);
            Intrinsics.checkNotNullExpressionValue(colorPanel, "clRecyclerColorPanel");
            // Both views are animated with the same shared ColorConstants animator and the current
            // activity.
            animator.animateIn(layoutActivity, colorPanel);
            ColorConstants.PanelAnimator animator2 = ColorConstants.animator;
            AppCompatActivity layoutActivity2 = this$0.getActivity();
            RecyclerView subCategoryView = (RecyclerView) this$0.findViewCached(R.id.recyclerViewSubCategory);
            Intrinsics.checkNotNullExpressionValue(subCategoryView, "recyclerViewSubCategory");
            animator2.animateIn(layoutActivity2, subCategoryView);
            ((AppCompatImageView) this$0.findViewCached(R.id.imgRecentColor)).setSelected(true);
            ((AppCompatTextView) this$0.findViewCached(R.id.txtRecent)).setSelected(true);
            ((AppCompatImageView) this$0.findViewCached(R.id.imgGradientColor)).setSelected(false);
            ((AppCompatTextView) this$0.findViewCached(R.id.tv_color_gradient)).setSelected(false);
            // Returning here keeps action 0 from also running the hex-code setup and hiding the
            // layer panel.
            return;
        }
        WorkSpaceActivity this$0 = activity;
        final int DEFAULT_FLAG = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.switchSubPanel(SubPanelType.COLOR);
        ColorConstants.PanelAnimator animator3 = ColorConstants.animator;
        AppCompatActivity layoutActivity3 = this$0.getActivity();
        ConstraintLayout hexLayout = (ConstraintLayout) this$0.findViewCached(R.id.layoutHexCode);
        // The hex layout is passed twice, along with its id name, the animator and the host
        // activity. The returned activity, not getActivity(), is the context for the colour-panel
        // animation below. Unlike the other lookups, hexLayout is not null-checked before this
        // call.
        AppCompatActivity layoutActivity4 = LayoutHelper.setupHexCodeLayout(hexLayout, "layoutHexCode", animator3, layoutActivity3, hexLayout, this$0);
        ColorConstants.PanelAnimator animator4 = ColorConstants.animator;
        ConstraintLayout colorPanel2 = (ConstraintLayout) this$0.findViewCached(R.id.clRecyclerColorPanel);
        Intrinsics.checkNotNullExpressionValue(colorPanel2, "clRecyclerColorPanel");
        animator4.animateIn(layoutActivity4, colorPanel2);
        ColorConstants.PanelAnimator animator5 = ColorConstants.animator;
        // The sub-category list uses getActivity() again rather than the activity returned by
        // setupHexCodeLayout.
        AppCompatActivity layoutActivity5 = this$0.getActivity();
        RecyclerView subCategoryView2 = (RecyclerView) this$0.findViewCached(R.id.recyclerViewSubCategory);
        Intrinsics.checkNotNullExpressionValue(subCategoryView2, "recyclerViewSubCategory");
        animator5.animateIn(layoutActivity5, subCategoryView2);
        // Only this path hides the layer panel; action 0 leaves it as it was.
        this$0.hideLayerPanel();
    }
}
