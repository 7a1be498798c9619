/*
 * Click handler with two branches picked by kind, the owner being cast to the activity each one
 * needs. Kind 0 shares the app from settings: it builds a send intent with share text, a short
 * link and an image attached through FileProvider, opens a chooser, and then logs a share_app
 * analytics event with the device token. Any other kind nudges the selected text sticker 5 units
 * up and redraws the sticker view.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.data.AppConstants;
import app.data.EditorState;
import app.sticker.Sticker;
import app.sticker.TextSticker;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.dataTemplate;
import com.talrivo.views.sticker.TextStickerView;

import java.io.File;

public final class ShareClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity owner;

    public ShareClickListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.owner = baseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BaseActivity settingsActivity = (SettingsActivity) this.owner;
                int i = SettingsActivity.INITIAL_COUNT;
                AppCompatActivity activity = settingsActivity.getActivity();
                // The image path and the short link both come from getUserData, under
                // SHAREIMAGEPATH and bitly.
                String imagePath = settingsActivity.getUserData().getString("SHAREIMAGEPATH");
                androidx.navigation.NavDeepLinkRequest userData = settingsActivity.getUserData();
                String bitlyLink = userData.getString("bitly");
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.SUBJECT", AppConstants.shareSubject);
                    intent.setType("*/*");
                    // Flags 1, 2 and 64 grant read, write and persistable URI permission, so the
                    // receiving app can open the attached content URI.
                    intent.addFlags(1);
                    intent.addFlags(2);
                    intent.addFlags(64);
                    dataTemplate template = MyApplication.holder.getInstance2().getAppShareConfig();
                    String shareText;
                    // A share template from the app instance supplies the message text and also
                    // sets the shared shareLink; without one a string resource is used, and either
                    // way the text is followed by a blank line and the bitly link.
                    if (template != null) {
                        AppConstants.shareLink = String.valueOf(template.getLink());
                        shareText = template.getText() + " \n\n" + bitlyLink + " ";
                    } else {
                        shareText = activity.getString(2131886557) + " \n\n" + bitlyLink + " ";
                    }
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", shareText);
                    // The authority is the package name plus .provider and must match a declared
                    // FileProvider; a file outside its configured paths makes getUriForFile throw.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(imagePath));
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(268435456);
                    activity.startActivity(Intent.createChooser(intent, activity.getString(2131886558)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String deviceToken = settingsActivity.getUserData().getString(EditorState.ANDROID_DEVICE_TOKEN);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("android_device_token", deviceToken);
                    MyApplication.holder.getInstance2().getAnalytics().logEvent("share_app", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                // With no sticker selected the tap does nothing; otherwise the sticker is cast to
                // TextSticker and its matrix moved by -5 on y, 5 units up, before the view is
                // redrawn.
                if (((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).getCurrentSticker() != null) {
                    Sticker currentSticker = ((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).getCurrentSticker();
                    ((TextSticker) currentSticker).matrix.postTranslate(0.0f, -5.0f);
                    ((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).invalidate();
                    return;
                }
                return;
        }
    }
}
