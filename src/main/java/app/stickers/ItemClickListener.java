/*
 * Forwards a clicked list position to the owning ResourceIds screen's showReminderOptions.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ResourceIds owner;

    public ItemClickListener(ResourceIds optionsScreen) {
        this.owner = optionsScreen;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ResourceIds optionsScreen = this.owner;
        int defaultIndex = ResourceIds.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(optionsScreen, "this$0");
        try {
            optionsScreen.showReminderOptions(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
