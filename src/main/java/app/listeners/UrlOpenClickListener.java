/*
 * Handles two clicks chosen by the case index: 0 opens the subscription page from a
 * SettingsActivity unless the stored premium SKU marks a lifetime purchase, and any other index
 * dismisses an AlertDialog.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.AppConstants;
import app.data.EditorState;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WorkSpaceActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class UrlOpenClickListener implements View.OnClickListener {
    public final Object target;
    public final int caseIndex;

    public UrlOpenClickListener(Object obj, int i) {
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
                // PREMIUM_SKUID is read again for each later test; contains is called with
                // ignoreCase false, so each test is a case-sensitive substring match.
                String string = settingsActivity.getUserData().getString(EditorState.PREMIUM_SKUID);
                // If the stored id contains any of the three lifetime SKUs, the intent is skipped:
                // for example, an id containing subLifetimeOfferSku fails the second test and
                // nothing opens. Only ids that match none of the three reach the URL.
                if (!StringsKt.contains(string, AppConstants.subLifetimeSku, false) && !StringsKt.contains(settingsActivity.getUserData().getString(EditorState.PREMIUM_SKUID), AppConstants.subLifetimeOfferSku, false) && !StringsKt.contains(settingsActivity.getUserData().getString(EditorState.PREMIUM_SKUID), AppConstants.allSaleLifetimeSku, false)) {
                    // The play URL is formatted with the owned SKU (tag) as its only argument.
                    String strFormat = String.format(EditorState.SUBSCRIPTION_URL, Arrays.copyOf(new Object[]{settingsActivity.getTag()}, 1));
                    Intrinsics.checkNotNullExpressionValue(strFormat, "format(format, *args)");
                    Uri uriParse = Uri.parse(strFormat);
                    // ACTION_VIEW on the formatted URI lets the system pick the app that handles
                    // it.
                    settingsActivity.startActivity(new Intent("android.intent.action.VIEW", uriParse));
                }
                return;
            default:
                AlertDialog alertDialog = (AlertDialog) this.target;
                int i2 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.dismiss();
                return;
        }
    }
}
