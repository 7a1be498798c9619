/*
 * Handles three unrelated clicks chosen by the case index. Index 0 opens the developer's store
 * listing from a SettingsActivity through an ACTION_VIEW intent and logs an other_apps analytics
 * event with the device token. Index 1 shifts the current text sticker of a WorkSpaceActivity 5
 * units left and redraws. Any other index, when isClickAllowed() returns true, hides an image view
 * in a StickerListFragment and scrolls its list back to the top.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import app.data.EditorState;
import app.stickers.StickerListFragment;
import com.talrivo.MyApplication;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.sticker.TextStickerView;
import app.sticker.Sticker;
import app.sticker.TextSticker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class OtherAppsClickListener implements View.OnClickListener {
    public final Object target;
    public final int caseIndex;

    public OtherAppsClickListener(Object obj, int i) {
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
                AppConstants.AppUtils appUtils = AppConstants.utils;
                AppConstants.AppUtils appUtils2 = AppConstants.utils;
                String str = "https://play.google.com/store/apps/developer?id=sampledeveloper";
                Object[] objArr = new Object[0];
                // String.format with an empty argument array returns the text unchanged apart from
                // escapes such as %% becoming %, so the parsed URI matches the constant.
                String strFormat = String.format(str, Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkNotNullExpressionValue(strFormat, "format(format, *args)");
                Uri uriParse = Uri.parse(strFormat);
                // Only the analytics step below is inside the try; exceptions from startActivity
                // or from a missing token are not caught here.
                settingsActivity.startActivity(new Intent("android.intent.action.VIEW", uriParse));
                String string = settingsActivity.getUserData().getString(EditorState.ANDROID_DEVICE_TOKEN);
                Intrinsics.checkNotNull(string);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("android_device_token", string);
                    MyApplication.instance.getComponent().getAnalytics().logEvent("other_apps", bundle);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.target;
                int i2 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                // Nothing happens without a selected sticker; otherwise it is cast to TextSticker
                // and its matrix gets a post-translation of (-5, 0), moving it 5 units left,
                // followed by invalidate so the view redraws.
                if (((TextStickerView) workSpaceActivity.findViewCached(2131362874)).getCurrentSticker() != null) {
                    Sticker currentSticker = ((TextStickerView) workSpaceActivity.findViewCached(2131362874)).getCurrentSticker();
                    Intrinsics.checkNotNull(currentSticker);
                    ((TextSticker) currentSticker).matrix.postTranslate(-5.0f, 0.0f);
                    ((TextStickerView) workSpaceActivity.findViewCached(2131362874)).invalidate();
                    return;
                }
                return;
            default:
                StickerListFragment stickerListFragment = (StickerListFragment) this.target;
                int i3 = StickerListFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(stickerListFragment, "this$0");
                if (AppConstants.utils.isClickAllowed()) {
                    try {
                        // The image view is hidden with GONE, which frees its layout space, before
                        // the list smooth-scrolls to position 0; a failure in either step is only
                        // printed.
                        AppCompatImageView appCompatImageView = (AppCompatImageView) stickerListFragment.findCachedView(2131362346);
                        appCompatImageView.setVisibility(View.GONE);
                        ((RecyclerView) stickerListFragment.findCachedView(2131362776)).smoothScrollToPosition(0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
        }
    }
}
