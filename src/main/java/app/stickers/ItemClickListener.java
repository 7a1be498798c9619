package app.stickers;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final OptionsScreen owner;

    public ItemClickListener(OptionsScreen optionsScreen) {
        this.owner = optionsScreen;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        OptionsScreen optionsScreen = this.owner;
        int defaultIndex = OptionsScreen.DEFAULT_INDEX;
        qd.g_2.m(optionsScreen, "this$0");
        // Exceptions from showReminderOptions are logged and swallowed, so a bad position cannot
        // crash the click.
        try {
            optionsScreen.showReminderOptions(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
