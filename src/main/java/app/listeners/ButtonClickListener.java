/*
 * Dispatches click behaviours by action code. Code 0 starts a purchase, 1 opens the selected saved
 * file in the editor or a paywall, 2 opens the paywall from settings, and any other code enlarges
 * the selected text sticker. Opening a file reads a JSON descriptor stored beside the chosen PNG
 * to learn whether it is a blank canvas. That flag is combined with the first-run flag and a
 * stored save count to choose between the editor and a purchase screen. Owner must match the cast
 * used by the chosen branch.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.FrameItem;
import com.talrivo.views.sticker.TextStickerView;

import app.data.AppConstants;
import app.data.EditorState;
import app.data.FileStore;
import app.sticker.Sticker;
import app.sticker.TextSticker;

/**
 * A universal listener. The {@link #action} field distinguishes which behaviour to run when the
 * view is clicked.
 */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Branch selector. Values 0 to 2 are specific behaviours, and any other value enlarges the
     * sticker.
     */
    public final int    action;
    /**
     * The activity the branch works on. Cases 1 and 2 and the default cast it to a concrete
     * subclass.
     */
    public final BaseActivity owner;

    public ButtonClickListener(BaseActivity owner, int action) {
        this.action = action;
        this.owner  = owner;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                BaseActivity activity = owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Throttled, so a rejected tap starts no purchase flow.
                if (AppConstants.utils.isClickAllowed()) {
                    // The product id comes from shared constants, so every instance buys the same
                    // product.
                    activity.launchPurchase(AppConstants.purchaseProductId);
                }
                break;
            }

            case 1: {
                ImageActivity activity = (ImageActivity) owner;
                int i = ImageActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                FileStore fileStore2 = FileStore.INSTANCE;
                // Descriptor files live in the JSON directory that FileStore returns for this
                // activity.
                String jsonDir = fileStore2.getJsonDir(activity.getActivity()).getAbsolutePath();
                AppConstants.AppUtils appUtils2 = AppConstants.utils;
                // selectedPosition must be a valid index into AppConstants.filesList, both here
                // and in the Intent extras below.
                String name = AppConstants.filesList.get(activity.selectedPosition).getName();
                Intrinsics.checkNotNullExpressionValue(name, "Utils.filesList[selectedPosition].name");
                // Replaces every occurrence of "png" in the name with "json", case-sensitively.
                // "card1.png" becomes jsonDir + "/card1.json", and "png_a.png" becomes
                // "json_a.json".
                String jsonPath = jsonDir + "/" + kotlin.text.StringsKt.replace(name, "png", "json", false);
                // The parsed FrameItem is consulted only when isFirstRun() returns false.
                FrameItem frameItem = appUtils2.jsonParser().fromJson(
                        fileStore2.readFileText(activity.getActivity(), jsonPath), FrameItem.class);
                MyApplication.Companion appCompanion2 = MyApplication.holder;
                // When isFirstRun() is true the file opens for editing at once, with no
                // blank-canvas check.
                if (appCompanion2.getInstance2().isFirstRun()) {
                    // Closes this screen and opens the editor with isEdit, the absolute path and
                    // the file name of the selected entry.
                    activity.finish();
                    activity.startActivity(
                            new Intent(activity.getActivity(), WorkSpaceActivity.class)
                                    .putExtra("isEdit", true).
                                    putExtra("path", AppConstants.filesList.get(
                                            activity.selectedPosition).getAbsolutePath())
                                    .putExtra("fileName", AppConstants.filesList.get(
                                            activity.selectedPosition).getName()));
                } else if (frameItem.getBlank() == 1) {
                    // Reached only for blank canvases (blank == 1). A stored save count above 1
                    // shows a paywall, while 0 or 1 opens the editor. For example, a count of 2
                    // opens SaleActivity or PlusActivity, and a count of 1 opens the file.
                    androidx.navigation.NavDeepLinkRequest userData = activity.getUserData();
                    EditorState editorState = EditorState.INSTANCE;
                    if (userData.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) > 1) {
                        // Sale status chooses SaleActivity over PlusActivity, and both are tagged
                        // "Blank Canvas_". Unlike the edit paths, this screen is not finished
                        // here.
                        if (appCompanion2.getInstance2().hasActiveSale()) {
                            Intent intent = new Intent(activity.getActivity(),
                                    SaleActivity.class);
                            intent.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                            activity.startActivity(intent);
                        } else {
                            Intent intent2 = new Intent(activity.getActivity(),
                                    PlusActivity.class);
                            intent2.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                            activity.startActivity(intent2);
                        }
                    } else {
                        activity.finish();
                        activity.startActivity(
                                new Intent(activity.getActivity(),
                                        WorkSpaceActivity.class)
                                        .putExtra("isEdit", true)
                                        .putExtra("path", AppConstants.filesList.get(
                                                activity.selectedPosition).getAbsolutePath())
                                        .putExtra("fileName", AppConstants.filesList.get(
                                                activity.selectedPosition).getName()));
                    }
                } else {
                    // Non-blank files open in the editor with the same three extras as the other
                    // edit paths.
                    activity.finish();
                    activity.startActivity(
                            new Intent(activity.getActivity(),
                                    WorkSpaceActivity.class).putExtra("isEdit",
                                    true).putExtra("path",
                                    AppConstants.filesList.get(
                                            activity.selectedPosition).getAbsolutePath())
                            .putExtra("fileName", AppConstants.filesList
                                    .get(activity.selectedPosition)
                                    .getName()));
                }
                break;
            }

            case 2: {
                SettingsActivity activity = (SettingsActivity) owner;
                int i = SettingsActivity.INITIAL_COUNT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The same sale-or-plus choice as elsewhere, tagged "Settings_". No click throttle
                // is applied in this branch.
                if (MyApplication.holder.getInstance2().hasActiveSale()) {
                    Intent intent = new Intent(
                            activity.getActivity(),
                            SaleActivity.class);
                    AppConstants.AppUtils appUtils3 = AppConstants.utils;
                    intent.putExtra(AppConstants.purchaseSourceKey, "Settings_");
                    activity.startActivity(intent);
                } else {
                    Intent intent2 = new Intent(activity.getActivity(),
                            PlusActivity.class);
                    AppConstants.AppUtils appUtils4 = AppConstants.utils;
                    intent2.putExtra(AppConstants.purchaseSourceKey, "Settings_");
                    activity.startActivity(intent2);
                }
                break;
            }

            default: {
                WorkSpaceActivity activity = (WorkSpaceActivity) owner;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // With no selected sticker nothing changes and no redraw happens.
                if (((TextStickerView) activity.findCachedView(
                        R.id.textStickerView)).getCurrentSticker() != null) {
                    Sticker currentSticker = ((TextStickerView) activity.findCachedView(
                            R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker);
                    // Adds 5 scaled units to the width. The current sticker must be a TextSticker.
                    float width = ((TextSticker) currentSticker).getScaledWidth() + 5;
                    Sticker currentSticker2 = ((TextStickerView) activity.findCachedView(
                            R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker2);
                    // For example, width 100 gives 105 / 100 = 1.05 and width 20 gives 25 / 20 =
                    // 1.25, so small stickers grow proportionally faster.
                    float scaledWidth = width / ((TextSticker) currentSticker2).getScaledWidth();
                    Sticker currentSticker3 = ((TextStickerView) activity.findCachedView(
                            R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker3);
                    ((TextSticker) currentSticker3).getScaledHeight();
                    Sticker currentSticker4 = ((TextStickerView) activity.findCachedView(
                            R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker4);
                    ((TextSticker) currentSticker4).getScaledHeight();
                    Matrix matrix = new Matrix();
                    Sticker currentSticker5 =
                            ((TextStickerView) activity.findCachedView(
                                    R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker5);
                    // Copies the current matrix so rotation and position survive the scale.
                    matrix.set(((TextSticker) currentSticker5).matrix);
                    Sticker currentSticker6 =
                            ((TextStickerView) activity.findCachedView(
                                    R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker6);
                    float centerX = ((TextSticker) currentSticker6).getCenter().x;
                    Sticker currentSticker7 =
                            ((TextStickerView) activity.findCachedView(
                                    R.id.textStickerView)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker7);
                    // A uniform scale about the centre point keeps the sticker centred and its
                    // proportions unchanged.
                    matrix.postScale(scaledWidth, scaledWidth, centerX,
                            ((TextSticker) currentSticker7).getCenter().y);
                    Sticker currentSticker8 =
                            ((TextStickerView) activity.findCachedView(
                                    R.id.textStickerView)).getCurrentSticker();
                    // The matrix is applied without a sign check. For any positive width the
                    // factor is above 1.
                    Intrinsics.checkNotNull(currentSticker8);
                    ((TextSticker) currentSticker8).setMatrix(matrix);
                    ((TextStickerView) activity.findCachedView(
                            R.id.textStickerView)).invalidate();
                }
                break;
            }
        }
    }
}
