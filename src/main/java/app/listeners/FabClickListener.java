package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.SaleActivity;
import com.talrivo.gallerymodule.MediaActivity;

import app.data.AppConstants;
import app.data.EditorState;

/**
 * Click listener whose kind picks the handler: 0 closes a dialog (target Dialog), 1 buys the plan
 * picked on the sale screen (target SaleActivity), 2 opens the external photo pick (target
 * MediaActivity).
 */
public final class FabClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FabClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 and 1 falls to the default branch, where target must be a
        // MediaActivity.
        switch (kind) {
            case 0: {
                ((Dialog) target).dismiss();
                return;
            }
            case 1: {
                SaleActivity activity = (SaleActivity) target;
                // Nothing happens unless both utility checks pass. No message is shown in either
                // case.
                if (!AppConstants.utils.isClickAllowed() || !AppConstants.utils.isNetworkAvailable(activity.getActivity())) {
                    return;
                }
                // A user who owns Plus already is sent to the store's subscription page instead.
                if (MyApplication.instance.isFirstRun()) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EditorState.playStoreUrl)));
                } else if (((ConstraintLayout) activity.findCachedView(R.id.btn_yearly)).isSelected()) {
                    activity.purchaseSku(AppConstants.allSaleYearSku);
                } else if (((ConstraintLayout) activity.findCachedView(R.id.btn_semi_yearly)).isSelected()) {
                    // The lifetime plan is a one-time product, not a subscription.
                    if (activity.billingHelper != null && activity.billingHelper.isReady()) {
                        activity.billingHelper.purchase(activity.getActivity(), AppConstants.allSaleLifetimeSku);
                    }
                } else {
                    activity.purchaseSku(AppConstants.allSaleMonthSku);
                }
                return;
            }
            default: {
                MediaActivity activity = (MediaActivity) target;
                activity.openGooglePhotos();
            }
        }
    }
}
