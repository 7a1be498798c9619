/*
 * Handles three unrelated clicks chosen by the case index. Index 0 sends the user of a
 * SettingsActivity either to an in-app review or, once RATED_APP is set, to the store page, then
 * logs a rate_app analytics event carrying the device token. Index 1 moves the current text
 * sticker of a WorkSpaceActivity down by 5 and redraws. Any other index dismisses an AlertDialog.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.AppConstants;
import app.data.EditorState;
import app.stickers.ContentFragment;
import com.talrivo.MyApplication;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;
import app.sticker.Sticker;
import app.sticker.TextSticker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int caseIndex;

    public MultiActionClickListener(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                int i1 = SettingsActivity.INITIAL_COUNT;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                if (!settingsActivity.getUserData().getBoolean(EditorState.RATED_APP)) {
                    settingsActivity.requestInAppReview();
                } else {
                    AppConstants.utils.openPlayStore(settingsActivity.getActivityContext());
                }
                String string = settingsActivity.getUserData().getString(EditorState.ANDROID_DEVICE_TOKEN);
                // The device token must be stored: a null fails this check outside the try, so
                // only the analytics logging itself is guarded.
                Intrinsics.checkNotNull(string);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("android_device_token", string);
                    MyApplication.instance.getComponent().getAnalytics().logEvent("rate_app", bundle);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.target;
                int i2 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                // With no selected sticker the click is ignored; otherwise the sticker is cast to
                // TextSticker and a translation of (0, 5) is applied after its current matrix,
                // shifting it 5 units down, before invalidate redraws the view.
                if (((TextStickerView) workSpaceActivity.findViewCached(2131362874)).getCurrentSticker() != null) {
                    Sticker currentSticker = ((TextStickerView) workSpaceActivity.findViewCached(2131362874)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker);
                    ((TextSticker) currentSticker).matrix.postTranslate(0.0f, 5.0f);
                    ((TextStickerView) workSpaceActivity.findViewCached(2131362874)).invalidate();
                    return;
                }
                return;
            default:
                AlertDialog alertDialog = (AlertDialog) this.target;
                int i3 = ContentFragment.contentFlag;
                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.dismiss();
                return;
        }
    }
}
