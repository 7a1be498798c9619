/*
 * Click listener that bundles three toolbar actions chosen by kind: 0 closes the workspace color
 * text input, 1 moves the selected text sticker right, and any other value opens the FAQ page from
 * settings and logs an analytics event. host must be a WorkSpaceActivity for kinds 0 and 1 and a
 * SettingsActivity otherwise, or the cast throws.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.AppConstants;
import app.data.EditorState;
import app.sticker.TextSticker;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.CustomEditText;
import com.talrivo.views.sticker.TextStickerView;

import java.util.Objects;

public final class ToolbarClickHandler implements View.OnClickListener {
    public final BaseActivity host;
    // Selects which of the bundled click actions runs
    public final int kind;

    public ToolbarClickHandler(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.host;
                // Closing is gated by isClickAllowed, so a tap it rejects does nothing.
                if (AppConstants.utils.isClickAllowed()) {
                    AppConstants.AppUtils appUtils = AppConstants.utils;
                    AppCompatActivity appActivity = workSpaceActivity.getAppActivity();
                    ConstraintLayout layoutTrans = (ConstraintLayout) workSpaceActivity.findCachedViewById(R.id.layoutTrans);
                    // The keyboard is hidden, then the field is emptied and unfocused, so no typed
                    // text remains when the input is opened again.
                    appUtils.hideKeyboard(appActivity, layoutTrans);
                    ((CustomEditText) workSpaceActivity.findCachedViewById(R.id.editTextColor)).setText("");
                    ((CustomEditText) workSpaceActivity.findCachedViewById(R.id.editTextColor)).clearFocus();
                    ((ConstraintLayout) workSpaceActivity.findCachedViewById(R.id.layoutTrans)).setVisibility(View.GONE);
                    ((FrameLayout) workSpaceActivity.findCachedViewById(2131362475)).setVisibility(View.GONE);
                    return;
                }
                return;
            case 1:
                WorkSpaceActivity workSpaceActivity2 = (WorkSpaceActivity) this.host;
                // With no current sticker the tap is ignored; otherwise each tap translates its
                // matrix by 5 along x and 0 along y.
                if (((TextStickerView) workSpaceActivity2.findCachedViewById(2131362874)).getCurrentSticker() != null) {
                    TextSticker textSticker = (TextSticker) ((TextStickerView) workSpaceActivity2.findCachedViewById(2131362874)).getCurrentSticker();
                    // The cast assumes the current sticker is a TextSticker and throws
                    // ClassCastException for any other sticker type.
                    Objects.requireNonNull(textSticker);
                    textSticker.matrix.postTranslate(5.0f, 0.0f);
                    ((TextStickerView) workSpaceActivity2.findCachedViewById(2131362874)).invalidate();
                    return;
                }
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.host;
                // The page opens first, and the analytics event is logged after startActivity
                // returns.
                settingsActivity.startActivity(new Intent(settingsActivity.getAppActivity(), WebViewActivity.class).putExtra("title", settingsActivity.getString(2131886250)).putExtra("url", "https://apps.example/applications/187/page/faq"));
                androidx.navigation.NavDeepLinkRequest prefs = settingsActivity.getPrefs();
                String deviceToken = prefs.getString(EditorState.ANDROID_DEVICE_TOKEN);
                // If no device token is stored, requireNonNull throws NullPointerException before
                // the try block, so that failure is not caught.
                Objects.requireNonNull(deviceToken);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("android_device_token", deviceToken);
                    MyApplication.companion.getInstance().getAnalytics().logEvent("faq", bundle);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
