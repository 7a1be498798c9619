/*
 * Sends the user from SettingsActivity to a purchase screen: SaleActivity while the app reports an
 * active sale, and PlusActivity otherwise.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.data.AppConstants;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SettingsActivity;

public final class SettingsUpgradeClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsUpgradeClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int flag = SettingsActivity.INITIAL_COUNT;
        Intent intent;
        // The sale state is read on every click, so the destination follows its current value.
        if (MyApplication.holder.getInstance().hasActiveSale()) {
            intent = new Intent(this.activity.getActivity(), SaleActivity.class);
            AppConstants.AppUtils utils = AppConstants.utils;
            // Both branches put "Settings_" under purchaseSourceKey, so whichever screen opens
            // gets the same source tag.
            intent.putExtra(AppConstants.purchaseSourceKey, "Settings_");
        } else {
            intent = new Intent(this.activity.getActivity(), PlusActivity.class);
            AppConstants.AppUtils utils = AppConstants.utils;
            intent.putExtra(AppConstants.purchaseSourceKey, "Settings_");
        }
        this.activity.startActivity(intent);
    }
}
