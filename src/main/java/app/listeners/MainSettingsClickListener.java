/*
 * Routes a button click by action code: 0 opens the main menu, and any other code launches
 * FeedbackActivity from the settings screen. The host is cast to the activity type the code
 * implies, so the pair must match.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.FeedbackActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SettingsActivity;

/**
 * Click listener for MainActivity and SettingsActivity buttons.
 */
public final class MainSettingsClickListener implements View.OnClickListener {

    public final BaseActivity host;
    public final int action;

    public MainSettingsClickListener(BaseActivity host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // MainActivity button click
                MainActivity mainActivity = (MainActivity) host;
                mainActivity.openMenu();
                break;
            default: // SettingsActivity feedback button click
                SettingsActivity settingsActivity = (SettingsActivity) host;
                settingsActivity.startActivity(new Intent(settingsActivity.getActivity(), FeedbackActivity.class));
                break;
        }
    }
}
