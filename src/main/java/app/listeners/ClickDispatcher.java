/*
 * Routes a click to one of six unrelated actions, chosen by the kind number fixed at construction.
 * The untyped target is cast to the class that kind expects, so a mismatched pair throws
 * ClassCastException on the first click. Kinds 0 to 4 handle a promo dialog, sharing the image
 * shown in a pager, starting a subscription purchase, going back from the stickers screen and
 * opening the color sub-panel. Any other kind runs the crop fragment's callback. Kinds 0 and 2
 * first consult the shared click throttle in AppConstants.utils.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.StickersActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.dradavex.ui.ImageCropFragment;
import com.talrivo.pojos.SubPanelType;

import app.billing.BillingHelper;
import app.data.AppConstants;
import app.data.ColorConstants;
import app.data.EditorState;
import app.tasks.LayoutHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch of onClick. Every value other than 0 to 4 falls through to the
     * crop-fragment branch.
     */
    public final int kind;
    /**
     * The screen or fragment the branch acts on. Its runtime class must match what the chosen kind
     * casts it to.
     */
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                BaseActivity baseActivity = (BaseActivity) this.target;
                if (AppConstants.utils.isClickAllowed()) {
                    // Stores premiumKey as true in the activity's preferences, then broadcasts
                    // closeBroadcastAction so any receiver registered for it can react.
                    baseActivity.getPrefs().putBoolean(EditorState.premiumKey, true);
                    Intent intent = new Intent();
                    intent.setAction(EditorState.closeBroadcastAction);
                    baseActivity.sendBroadcast(intent);
                    // The countdown timer may be absent, so it is cancelled only when set.
                    // promoDialog is dismissed without a null check, so it must exist whenever
                    // kind 0 is used.
                    CountDownTimer countDownTimer = baseActivity.countdownTimer;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    AppCompatDialog alertDialog = baseActivity.promoDialog;
                    alertDialog.dismiss();
                    return;
                }
                return;
            }
            case 1: {
                ImageActivity imageActivity = (ImageActivity) this.target;
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - imageActivity.lastClickTime < 1000L) {
                    return;
                }
                // The timestamp is refreshed only by taps that pass the check. Rejected taps don't
                // extend the window, so a steady stream of fast taps still gets through about once
                // per second.
                imageActivity.lastClickTime = SystemClock.elapsedRealtime();
                int fileCount = AppConstants.filesList.size();
                // An empty filesList means there is nothing to share and the tap is ignored.
                // Otherwise the pager's current item indexes filesList, so pages and list entries
                // must stay in the same order.
                if (fileCount > 0) {
                    AppCompatImageView imageView = (AppCompatImageView) imageActivity.getCachedView(R.id.imageViewInstagram);
                    ViewPager viewPager = (ViewPager) imageActivity.getCachedView(R.id.viewPager);
                    int currentItem = viewPager.getCurrentItem();
                    String string = AppConstants.filesList.get(currentItem).getAbsolutePath();
                    imageActivity.shareToInstagram(imageActivity, imageView, string);
                }
                return;
            }
            case 2: {
                PlusActivity plusActivity = (PlusActivity) this.target;
                // A purchase starts only when the throttle passes and the network is available.
                // Otherwise the tap does nothing.
                if (AppConstants.utils.isClickAllowed()) {
                    Context context = plusActivity.getActivity();
                    AppConstants.AppUtils appUtils = AppConstants.utils;
                    if (appUtils.isNetworkAvailable(context)) {
                        // A user the application already reports as premium gets a VIEW intent for
                        // EditorState.playStoreUrl instead of a purchase flow.
                        if (MyApplication.companion.getInstance().isPremium()) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(EditorState.playStoreUrl));
                            plusActivity.startActivity(intent);
                        } else {
                            // The plan is read from the selection state of the cards. clBigMonth
                            // buys subYearSku; failing that, clPremium buys subLifetimeSku; with
                            // neither selected, subMonthSku is bought. For example, with only
                            // clPremium selected the lifetime branch runs.
                            boolean bigMonthSelected = ((ConstraintLayout)plusActivity.getCachedView(R.id.clBigMonth)).isSelected();
                            if (bigMonthSelected) {
                                plusActivity.purchase(AppConstants.subYearSku);
                            } else {
                                ConstraintLayout constraintLayout = (ConstraintLayout)plusActivity.getCachedView(R.id.clPremium);
                                boolean premiumSelected = constraintLayout.isSelected();
                                if (!premiumSelected) {
                                    String string = AppConstants.subMonthSku;
                                    plusActivity.purchase(string);
                                } else {
                                    String string = AppConstants.subLifetimeSku;
                                    // The lifetime product goes straight to billingHelper rather
                                    // than through plusActivity.purchase. If the helper is null or
                                    // not ready the tap has no effect, and any exception is
                                    // printed rather than propagated.
                                    try {
                                        BillingHelper billingHelper = plusActivity.billingHelper;
                                        if (billingHelper != null && billingHelper.isReady()) {
                                            plusActivity.billingHelper.purchase(plusActivity.getActivity(), string);
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                StickersActivity stickersActivity = (StickersActivity) this.target;
                // Delegates to the activity's back handling, so this button acts as the system
                // back key would.
                stickersActivity.onBackPressed();
                return;
            }
            case 4: {
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.target;
                SubPanelType subPanelType = SubPanelType.COLOR;
                // The color sub-panel is shown first. setupPanel then prepares the layout named
                // layoutMultiColors, and the activity it returns is passed, with a second cached
                // layout, to animateIn.
                workSpaceActivity.showSubPanel(subPanelType);
                ColorConstants.PanelAnimator panelAnimator = ColorConstants.panelAnimator;
                AppCompatActivity context = workSpaceActivity.getContext();
                ConstraintLayout constraintLayout = (ConstraintLayout)workSpaceActivity.getCachedView(2131362521);
                AppCompatActivity panelActivity = LayoutHelper.setupPanel(constraintLayout, "layoutMultiColors", panelAnimator, context, constraintLayout, workSpaceActivity);
                ConstraintLayout colorPanel = (ConstraintLayout)workSpaceActivity.getCachedView(2131362025);
                panelAnimator.animateIn(panelActivity, colorPanel);
                return;
            }
            default: {
                ImageCropFragment imageCropFragment = (ImageCropFragment) this.target;
                // The callback is optional; when none is set the click does nothing.
                Function0<Unit> finish = imageCropFragment.callback;
                if (finish != null) {
                    finish.invoke();
                }
            }
        }
    }
}
