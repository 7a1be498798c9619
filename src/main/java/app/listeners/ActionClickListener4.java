/*
 * One click handler serves three screens: kind picks the branch and owner is cast to the activity
 * that branch expects, so a mismatched pair throws ClassCastException on the tap. Kind 0 shares
 * the image the gallery pager is showing through WhatsApp, behind a one-second guard against
 * repeated taps. Kind 1 marks the plusPlus card as chosen, and any other kind switches the
 * workspace to its color sub-panel, clears the gradient selection and animates the gradient panel
 * in.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapters.GradientAdapter;
import app.data.AppConstants;
import app.data.ColorConstants;
import app.tasks.LayoutHelper;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.SubPanelType;

public final class ActionClickListener4 implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0, 1, or any other value for the workspace branch.
     */
    public final int kind;
    public final BaseActivity owner;

    public ActionClickListener4(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.owner = baseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ImageActivity imageActivity = (ImageActivity) this.owner;
                int i = ImageActivity.DEFAULT_INDEX;
                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - imageActivity.lastClickTime < 1000) {
                    return;
                }
                // The timestamp is stored only when a tap gets through, so a burst of taps is
                // measured from the last accepted tap, not the last attempted one.
                imageActivity.lastClickTime = SystemClock.elapsedRealtime();
                // With an empty list nothing is shared; otherwise the pager's current item indexes
                // filesList, so the pager and the list must hold the same files in the same order.
                if (AppConstants.filesList.size() > 0) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) imageActivity.findCachedView(R.id.imageViewWhatsApp);
                    String absolutePath = AppConstants.filesList.get(((ViewPager) imageActivity.findCachedView(R.id.viewPager)).getCurrentItem()).getAbsolutePath();
                    imageActivity.shareToWhatsApp(appCompatImageView, absolutePath);
                    return;
                }
                return;
            case 1:
                PlusActivity plusActivity = (PlusActivity) this.owner;
                int i2 = PlusActivity.DEFAULT_STATE;
                // After setting the shared proSelected flag, only the clPlusPlus card and its
                // highlighter get the selected state; the other two pairs are set false so an
                // earlier choice does not stay highlighted.
                plusActivity.proSelected = true;
                ((ConstraintLayout) plusActivity.findCachedView(R.id.clPlus)).setSelected(false);
                ((ConstraintLayout) plusActivity.findCachedView(R.id.clPro)).setSelected(false);
                ((ConstraintLayout) plusActivity.findCachedView(R.id.clPlusPlus)).setSelected(true);
                ((ImageView) plusActivity.findCachedView(R.id.plusLayoutHighlighter)).setSelected(false);
                ((ImageView) plusActivity.findCachedView(R.id.proLayoutHighlighter)).setSelected(false);
                ((ImageView) plusActivity.findCachedView(R.id.plusPlusLayoutHighlighter)).setSelected(true);
                return;
            default:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i3 = WorkSpaceActivity.DEFAULT_FLAG;
                workSpaceActivity.switchSubPanel(SubPanelType.COLOR);
                // The adapter may not exist yet; when it does, selectedIndex -1 leaves no gradient
                // marked and notifyDataSetChanged redraws every row so the old mark disappears.
                GradientAdapter gradientAdapter = workSpaceActivity.gradientAdapter;
                if (gradientAdapter != null) {
                    gradientAdapter.selectedIndex = -1;
                    gradientAdapter.notifyDataSetChanged();
                }
                ColorConstants.PanelAnimator panelAnimator = ColorConstants.instance;
                AppCompatActivity activity = workSpaceActivity.getActivity();
                ConstraintLayout constraintLayout = (ConstraintLayout) workSpaceActivity.findCachedView(R.id.layoutGradient);
                // animateLayout gets the gradient layout twice plus the shared animator, the
                // activity and the owner; the activity it returns is then passed with the color
                // recycler panel to the animator, so the two animation calls run in this order.
                AppCompatActivity animateLayout = LayoutHelper.animateLayout(constraintLayout, "layoutGradient", panelAnimator, activity, constraintLayout, workSpaceActivity);
                ConstraintLayout constraintLayout2 = (ConstraintLayout) workSpaceActivity.findCachedView(R.id.clRecyclerColorPanel);
                panelAnimator.animate(animateLayout, constraintLayout2);
                return;
        }
    }
}
