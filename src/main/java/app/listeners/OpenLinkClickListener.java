package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.data.EditorState;
import com.talrivo.activities.SettingsActivity;

import java.util.Arrays;

public final class OpenLinkClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public OpenLinkClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        int initialCount = SettingsActivity.INITIAL_COUNT;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        // SUBSCRIPTION_URL is a format string that receives the owned SKU (tag) as its only argument. The
        // resulting URI opens through a plain VIEW intent.
        String format = String.format(EditorState.SUBSCRIPTION_URL, Arrays.copyOf(new Object[]{settingsActivity.getTag()}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        Uri parse = Uri.parse(format);
        settingsActivity.startActivity(new Intent("android.intent.action.VIEW", parse));
    }
}
