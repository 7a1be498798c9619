/*
 * Handles a tap inside a bottom sheet opened from the main screen. When the shared click throttle
 * allows it, the sheet is cancelled and one of two purchase screens opens, both tagged with the
 * same source label. The application instance decides which screen: SaleActivity while it reports
 * an active sale, PlusActivity otherwise.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.talrivo.MyApplication;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;

import app.data.AppConstants;

public final class BottomSheetClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final MainActivity activity;

    public BottomSheetClickListener(com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog, MainActivity mainActivity) {
        this.dialog = bottomSheetDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = this.dialog;
        MainActivity mainActivity = this.activity;
        // isClickAllowed gates the whole handler, so a throttled tap leaves the sheet open and
        // starts nothing.
        if (AppConstants.utils.isClickAllowed()) {
            // Cancelling rather than dismissing also runs any cancel listener set on the sheet
            // before it closes.
            bottomSheetDialog.cancel();
            if (MyApplication.companion.getInstance().isSaleActive()) {
                Intent intent = new Intent(mainActivity.getContext(), SaleActivity.class);
                // Both branches put "Blank Canvas_" under purchaseSourceKey, so either destination
                // sees the same origin.
                intent.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                mainActivity.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(mainActivity.getContext(), PlusActivity.class);
                intent.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                mainActivity.getContext().startActivity(intent);
            }
        }
    }
}
