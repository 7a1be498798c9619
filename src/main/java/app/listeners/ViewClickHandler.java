/*
 * Click listener that bundles two actions chosen by kind: 0 selects one of three option layouts
 * and its icon in a SaleActivity and deselects the other two, and any other value hides a loader
 * and scrolls a StickersFragment's list back to the top. target must be the matching type, or the
 * cast throws.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import app.stickers.StickersFragment;
import com.talrivo.R;
import com.talrivo.activities.SaleActivity;

public final class ViewClickHandler implements View.OnClickListener {
    // Selects which of the bundled click actions runs
    public final int kind;
    public final Object target;

    public ViewClickHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Exactly one layout and one icon out of each set of three end up selected,
                // keeping the options single-choice.
                SaleActivity saleActivity = (SaleActivity) this.target;
                ((ConstraintLayout) saleActivity.findCachedViewById(2131362520)).setSelected(true);
                ((ConstraintLayout) saleActivity.findCachedViewById(2131362513)).setSelected(false);
                ((ConstraintLayout) saleActivity.findCachedViewById(2131362424)).setSelected(false);
                ((ImageView) saleActivity.findCachedViewById(2131362236)).setSelected(true);
                ((ImageView) saleActivity.findCachedViewById(2131362234)).setSelected(false);
                ((ImageView) saleActivity.findCachedViewById(2131362233)).setSelected(false);
                return;
            default:
                StickersFragment stickersFragment = (StickersFragment) this.target;
                // The action is gated by isClickAllowed. The try catches failures such as
                // requireView throwing IllegalStateException when the fragment has no view, and
                // prints and ignores them.
                if (AppConstants.utils.isClickAllowed()) {
                    try {
                        ((AppCompatImageView) stickersFragment.requireView().findViewById(R.id.process_loader)).setVisibility(View.GONE);
                        ((RecyclerView) stickersFragment.requireView().findViewById(R.id.rvStickers)).smoothScrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }
}
