/*
 * Opens the language picker from SettingsActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.talrivo.activities.LanguagesActivityNew;
import com.talrivo.activities.SettingsActivity;

public final class SettingsLanguageClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsLanguageClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int flag = SettingsActivity.INITIAL_COUNT;
        this.activity.startActivity(new Intent(this.activity.getActivity(), LanguagesActivityNew.class));
        // Settings is finished right after starting the picker, so it does not stay in the back
        // stack behind it.
        this.activity.finish();
    }
}
