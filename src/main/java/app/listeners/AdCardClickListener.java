/*
 * Runs one of several click behaviours against the owning activity, chosen by the action code
 * given at construction. Code 0 closes the rating sheet and 1 finishes the screen. Code 2 opens a
 * purchase screen after saving, and 3 counts taps and consumes purchases on the tenth. Any other
 * code shrinks the selected text sticker. Each branch except 0 casts owner to the activity type it
 * needs, so owner and action must be paired correctly or the cast throws a ClassCastException at
 * click time.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.FullScreenActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;

import app.billing.BillingHelper;
import app.data.AppConstants;
import app.sticker.Sticker;
import app.sticker.TextSticker;

/**
 * A universal listener. The {@link #action} field distinguishes which behaviour to run when the
 * view is clicked.
 */
public final class AdCardClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 3 pick specific behaviours, and every other value
     * falls through to the sticker-shrink branch.
     */
    public final int    action;
    /**
     * The activity the branch acts on. For codes 1 to 3 and the default it must be the matching
     * subclass.
     */
    public final BaseActivity owner;

    public AdCardClickListener(BaseActivity owner, int action) {
        this.action = action;
        this.owner  = owner;
    }

    @Override
    public void onClick(View view) {
        // The action is final, so one instance runs the same branch on every click.
        switch (action) {
            case 0: {
                BaseActivity activity = owner;
                // Throws if owner is null, before any of its fields are read.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // isClickAllowed gates repeated taps. When it returns false the click is ignored
                // and the sheet stays open.
                if (AppConstants.utils.isClickAllowed()) {
                    com.google.android.material.bottomsheet.BottomSheetDialog dialog = activity.rateDialog;
                    // rateDialog must already exist here. A null sheet throws instead of being
                    // skipped.
                    Intrinsics.checkNotNull(dialog);
                    dialog.dismiss();
                }
                break;
            }

            case 1: {
                // The cast fails unless owner is a FullScreenActivity.
                Activity activity =
                        (FullScreenActivity) owner;
                int i = FullScreenActivity.ZERO_INT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Closes the screen without the isClickAllowed check that the other branches use.
                activity.finish();
                break;
            }

            case 2: {
                SaveTemplateActivity activity = (SaveTemplateActivity) owner;
                int i = SaveTemplateActivity.PLACEHOLDER_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (AppConstants.utils.isClickAllowed()) {
                    // A running sale routes to SaleActivity, otherwise to PlusActivity. Both
                    // intents carry the same extras: fromSave set to true and the purchase source
                    // "After Save_".
                    if (MyApplication.holder.getInstance2().hasActiveSale()) {
                        activity.startActivity(
                                new Intent(activity.getActivity(),
                                        SaleActivity.class).putExtra("fromSave",
                                true).putExtra(AppConstants.purchaseSourceKey,
                                "After Save_"));
                    } else {
                        activity.startActivity(
                                new Intent(activity.getActivity(),
                                        PlusActivity.class).putExtra("fromSave",
                                true).putExtra(AppConstants.purchaseSourceKey,
                                "After Save_"));
                    }
                }
                break;
            }

            case 3: {
                SettingsActivity activity =
                        (SettingsActivity) owner;
                int i = SettingsActivity.INITIAL_COUNT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                androidx.navigation.NavDeepLinkRequest userData = activity.getUserData();
                AppConstants.AppUtils appUtils = AppConstants.utils;
                AppConstants.AppUtils appUtils2 = AppConstants.utils;
                // Increments the stored counter, which is read back on the next line. Starting
                // from 0, nine taps leave it at 9 and the tenth makes it 10.
                userData.putInt("CONSUME_COUNT", activity.getUserData().getInt("CONSUME_COUNT") + 1);
                // The test is equality, not >=, so consumption is tried only on the tap that
                // reaches exactly 10. Taps 11 and later do not trigger it unless the stored value
                // changes.
                if (activity.getUserData().getInt("CONSUME_COUNT") == 10) {
                    BillingHelper billingHelper = activity.billingHelper;
                    // Nothing happens when billing is absent or not ready. The count has already
                    // been raised, so a later tap will not retry.
                    if (billingHelper != null && billingHelper.isReady()) {
                        BillingHelper helper = activity.billingHelper;
                        Intrinsics.checkNotNull(helper);
                        // ConsumePurchasesListener receives the consume result and is bound to
                        // this activity.
                        helper.consumePurchases(
                                new ConsumePurchasesListener(activity));
                    }
                }
                break;
            }

            default: {
                WorkSpaceActivity activity = (WorkSpaceActivity) owner;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // With no selected sticker the click does nothing and the view is not redrawn.
                if (((TextStickerView) activity.findCachedView(R.id.textStickerView))
                        .getCurrentSticker() != null) {
                    Sticker currentSticker =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker);
                    // Takes 5 scaled units off the width. The current sticker must be a
                    // TextSticker, or the cast throws.
                    float width = ((TextSticker) currentSticker).getScaledWidth() - 5;
                    Sticker currentSticker2 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker2);
                    // Uniform scale factor. Width 100 gives 95 / 100 = 0.95, width 5 gives 0, and
                    // width 4 gives -0.25.
                    float scaledWidth = width / ((TextSticker) currentSticker2).getScaledWidth();
                    Sticker currentSticker3 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker3);
                    ((TextSticker) currentSticker3).getScaledHeight();
                    Sticker currentSticker4 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker4);
                    ((TextSticker) currentSticker4).getScaledHeight();
                    Matrix matrix = new Matrix();
                    Sticker currentSticker5 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker5);
                    // Starts from a copy of the sticker's current matrix, so its existing rotation
                    // and translation are kept.
                    matrix.set(((TextSticker) currentSticker5).matrix);
                    Sticker currentSticker6 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker6);
                    float centerX = ((TextSticker) currentSticker6).getCenter().x;
                    Sticker currentSticker7 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker7);
                    // Scales both axes by the same factor about the sticker centre. The centre
                    // stays fixed and the aspect ratio is preserved.
                    matrix.postScale(scaledWidth, scaledWidth, centerX,
                            ((TextSticker) currentSticker7).getCenter().y);
                    Sticker currentSticker8 =
                            ((TextStickerView) activity.findCachedView(R.id.textStickerView))
                                    .getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker8);
                    // Factors of zero or less are not applied, so a sticker 5 units wide or less
                    // stops shrinking. The view is still invalidated.
                    if (scaledWidth > 0f) {
                        ((TextSticker) currentSticker8).setMatrix(matrix);
                    }
                    ((TextStickerView) activity.findCachedView(R.id.textStickerView)).invalidate();
                }
                break;
            }
        }
    }
}
