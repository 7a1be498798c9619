/*
 * Click handler for three activities, with kind choosing the branch and owner cast to the activity
 * that branch expects. Kind 0 posts a DelayedUiRunnable to the months list and kind 1 completes a
 * downloaded in-app update. Any other kind opens the purchase policy page in WebViewActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.WebViewActivity;

public final class MultiActionClickListener3 implements View.OnClickListener {
    public final int kind;
    public final BaseActivity owner;

    public MultiActionClickListener3(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.owner = baseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.owner;
                int i = DaysDetailActivity.DEFAULT_FLAG;
                ((RecyclerView) daysDetailActivity.findCachedView(R.id.rcMonths)).post(new DelayedUiRunnable(daysDetailActivity, 0));
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.owner;
                int i2 = MainActivity.REQUEST_CODE_UPDATE;
                com.google.android.play.core.appupdate.AppUpdateManager updateManager = mainActivity.appUpdateManager;
                // The install is requested first, then the activity stops listening for update
                // state changes on the same manager.
                updateManager.completeUpdate();
                com.google.android.play.core.appupdate.AppUpdateManager updateManager2 = mainActivity.appUpdateManager;
                updateManager2.unregisterListener(mainActivity);
                return;
            default:
                SaleActivity saleActivity = (SaleActivity) this.owner;
                int i3 = SaleActivity.DEFAULT_STATE;
                Intent putExtra = new Intent(saleActivity.getActivity(), WebViewActivity.class).putExtra("title", "Purchase Policy");
                androidx.navigation.NavDeepLinkRequest userData = saleActivity.getUserData();
                AppConstants.AppUtils appUtils = AppConstants.utils;
                // The url extra comes from the PRO_PRIVACY_URL key of getUserData, while the title
                // extra is fixed text.
                saleActivity.startActivity(putExtra.putExtra("url", userData.getString("PRO_PRIVACY_URL")));
                return;
        }
    }
}
