/*
 * Handles a tap on the blank canvas option in a bottom sheet on the main screen. When the shared
 * click guard allows it, the sheet is cancelled and the user is sent to a purchase screen: the
 * sale screen if a sale is active, and the plus screen otherwise.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.data.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;

public final class BlankCanvasClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public BlankCanvasClickListener(BottomSheetDialog dialog, MainActivity activity) {

        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BottomSheetDialog bottomSheet = this.dialog;
        BaseActivity mainActivity = activity;
        int requestCode = MainActivity.REQUEST_CODE_UPDATE;
        // A tap the click guard rejects does nothing, so the sheet stays open.
        if (AppConstants.utils.isClickAllowed()) {
            bottomSheet.cancel();
            if (MyApplication.holder.getInstance2().hasActiveSale()) {
                Intent saleIntent = new Intent(mainActivity.getActivity(), SaleActivity.class);
                // Both branches pass the same purchase-source extra, so either screen receives an
                // identical origin value.
                saleIntent.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                mainActivity.getActivity().startActivity(saleIntent);
            } else {
                Intent plusIntent = new Intent(mainActivity.getActivity(), PlusActivity.class);
                plusIntent.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                mainActivity.getActivity().startActivity(plusIntent);
            }
        }

    }
}
