/*
 * Click handler with two behaviors keyed by kind. Kind 0 applies a fixed selection pattern to
 * option cards and icons on the sale screen. Any other kind returns the media screen's chosen
 * images when the click throttle allows. The stored activity is cast to SaleActivity or
 * MediaActivity to match, so it must agree with the kind.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.gallerymodule.MediaActivity;

import app.data.AppConstants;

public final class ImageClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    public ImageClickListener(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Leaves exactly one card and one icon selected: the first card and the third
                // icon, with the other two of each cleared.
                SaleActivity saleActivity = (SaleActivity) this.activity;
                ((ConstraintLayout) saleActivity.getCachedView(2131362424)).setSelected(true);
                ((ConstraintLayout) saleActivity.getCachedView(2131362520)).setSelected(false);
                ((ConstraintLayout) saleActivity.getCachedView(2131362513)).setSelected(false);
                ((ImageView) saleActivity.getCachedView(2131362236)).setSelected(false);
                ((ImageView) saleActivity.getCachedView(2131362234)).setSelected(false);
                ((ImageView) saleActivity.getCachedView(2131362233)).setSelected(true);
                return;
            }
            default: {
                MediaActivity mediaActivity = (MediaActivity) this.activity;
                if (AppConstants.utils.isClickAllowed()) {
                    // selectedImages is passed as it stands; an empty selection is not filtered
                    // out here.
                    mediaActivity.returnSelection(mediaActivity.selectedImages);
                }
                return;
            }
        }
    }
}
