/*
 * Handles a click on a template's ad prompt for one list position. It closes the prompt and shows
 * the fragment's please-wait dialog. When the stored AD_STATUS is 1 or 2, it goes through the
 * app-wide ad helper: it registers a RewardAdListener for this fragment and position, then shows
 * the rewarded ad at once if one is loaded, or else requests a load and schedules the fragment's
 * timeout runnable. For any other AD_STATUS the template opens directly.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.fragments.TemplatesFragment;

import app.imageedit.DialogHolder;

public final class AdRewardClickListener implements View.OnClickListener {
    public final AlertDialog alertDialog;
    public final int position;
    public final TemplatesFragment owner;

    public AdRewardClickListener(AlertDialog alertDialog, TemplatesFragment templatesFragment, int i) {
        this.alertDialog = alertDialog;
        this.owner = templatesFragment;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog alertDialog = this.alertDialog;
        TemplatesFragment templatesFragment = this.owner;
        int i = this.position;
        TemplatesFragment.Companion companion = TemplatesFragment.Companion;
        Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
        Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
        alertDialog.dismiss();
        templatesFragment.loadingDialog.show(templatesFragment.activity, templatesFragment.getString(R.string.please_wait));
        if (templatesFragment.getPreferences().getInt("AD_STATUS") == 1 || templatesFragment.getPreferences().getInt("AD_STATUS") == 2) {
            try {
                // The listener is registered before the ad is shown or loaded, so the ad result
                // reaches the callback that carries this position.
                MyApplication.Companion.getInstance().getAdmobUtils().setRewardedListener(new RewardAdListener(templatesFragment, i));
                if (MyApplication.Companion.getInstance().getAdmobUtils().getRewardedLoaded()) {
                    Intrinsics.checkNotNull(templatesFragment.activity);
                    MyApplication.Companion.getInstance().getAdmobUtils().showRewarded(templatesFragment.activity);
                    DialogHolder progressDialog = templatesFragment.loadingDialog;
                    // The loading dialog is dismissed only when its holder and inner Dialog both
                    // exist and the dialog is still showing.
                    if (progressDialog != null) {
                        Dialog dialog = progressDialog.dialog;
                        if (dialog != null && dialog.isShowing()) {
                            templatesFragment.loadingDialog.dismiss();
                        }
                    }
                    return;
                }
                MyApplication.Companion.getInstance().getAdmobUtils().loadRewarded();
                // If no ad is loaded yet, a load is requested and the fragment's timeoutRunnable
                // runs after 10000 ms, that is 10 seconds, on its handler.
                templatesFragment.handler.postDelayed(templatesFragment.timeoutRunnable, 10000L);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the registered listener is cleared, so a later ad event is not
                // routed for this position, and then the loading dialog is closed.
                MyApplication.Companion.getInstance().getAdmobUtils().setRewardedListener(null);
                DialogHolder progressDialog = templatesFragment.loadingDialog;
                if (progressDialog != null) {
                    Dialog dialog = progressDialog.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        templatesFragment.loadingDialog.dismiss();
                    }
                }
            }
        } else {
            templatesFragment.openTemplate(i);
        }
    }
}
