/*
 * Runs when the user accepts an ad offer in a search-screen dialog to unlock the item at position.
 * It closes the dialog, shows a please-wait loader, and then either shows an interstitial or goes
 * through the rewarded-ad flow, depending on the user's ad status. In the rewarded flow, a
 * callback tied to this activity and position is registered first. The ad is then shown at once or
 * loaded with a timeout.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import app.data.AppConstants;
import app.imageedit.DialogHolder;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.SearchActivity;

public final class SearchAdClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final SearchActivity activity;
    public final int position;

    public SearchAdClickListener(AlertDialog dialog, SearchActivity activity, int position) {
            this.dialog = dialog;
            this.activity = activity;
            this.position = position;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog alertDialog = dialog;
        SearchActivity searchActivity = activity;
        int itemPosition = position;
        int defaultIndex = SearchActivity.DEFAULT_INDEX;
        alertDialog.dismiss();
        DialogHolder loadingDialog = searchActivity.loadingDialog;
        AppCompatActivity hostActivity = searchActivity.getActivity();
        String message = searchActivity.getString(R.string.please_wait);
        loadingDialog.show(hostActivity, message);
        AppConstants.AppUtils utils = AppConstants.utils;
        AppConstants.AppUtils utils2 = AppConstants.utils;
        // Status values other than 1 and 2 go to the interstitial path with the same item
        // position.
        if (searchActivity.getUserData().getInt("AD_STATUS") != 1 && searchActivity.getUserData().getInt("AD_STATUS") != 2) {

            searchActivity.showInterstitialThen(itemPosition);
        } else {

            try {
                MyApplication.Companion holder = MyApplication.holder;
                // The listener is set before showing or loading, so whichever path runs reports to
                // the unlock callback for this position.
                holder.getInstance2().getAdmobUtils().setRewardedListener(new SearchAdUnlockCallback(searchActivity, itemPosition));
                // Show the ad if it is already loaded, otherwise load it and wait at most 10 seconds
                if (holder.getInstance2().getAdmobUtils().getRewardedLoaded()) {
                    holder.getInstance2().getAdmobUtils().showRewarded(searchActivity);
                    DialogHolder shownDialog = searchActivity.loadingDialog;
                    if (shownDialog != null) {
                        Dialog progress = shownDialog.getDialog();
                        if (progress != null && progress.isShowing()) {
                            // The loader is hidden only when it exists and is on screen, since the
                            // rewarded ad now covers the wait.
                            searchActivity.loadingDialog.hide();
                        }
                    }
                } else {
                    holder.getInstance2().getAdmobUtils().loadRewarded();
                    // Loading is asynchronous, so the loader stays visible here. The activity's
                    // own timeout runnable, posted on its handler, decides what happens if the
                    // wait runs out.
                    searchActivity.handler.postDelayed(searchActivity.adTimeoutRunnable, 10000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the rewarded listener is cleared so a later ad result no longer
                // reaches the unlock callback, and the loader is closed so the screen is not left
                // waiting.
                MyApplication.holder.getInstance2().getAdmobUtils().setRewardedListener(null);

                DialogHolder shownDialog = searchActivity.loadingDialog;
                if (shownDialog != null) {
                    Dialog progress = shownDialog.getDialog();
                    if (progress != null && progress.isShowing()) {
                        searchActivity.loadingDialog.hide();
                    }
                }
            }

        }
    }
}
