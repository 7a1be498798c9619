/*
 * Click handler with three actions picked by kind, owner being cast to what each branch needs:
 * kind 0 opens the Play Store from settings, kind 1 scrolls the reminder list to the top and hides
 * the clicked view, and any other kind makes the sticker list fragment load from its cache.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import app.stickers.ResourceIds;
import app.stickers.StickerListFragment;

import com.talrivo.R;
import com.talrivo.activities.SettingsActivity;

public final class RateOrReloadClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public RateOrReloadClickListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) this.owner;
                int i = SettingsActivity.INITIAL_COUNT;
                AppConstants.utils.openPlayStore(settingsActivity.getActivity());
                return;
            case 1:
                ResourceIds resourceIds = (ResourceIds) this.owner;
                int i2 = ResourceIds.DEFAULT_INDEX;
                RecyclerView reminderList = (RecyclerView) resourceIds.getCachedView(R.id.rvReminder);
                // Back to the first reminder; the button hides itself again.
                reminderList.post(() -> {
                    reminderList.smoothScrollToPosition(0);
                    view.setVisibility(View.GONE);
                });
                return;
            default:
                StickerListFragment stickerListFragment = (StickerListFragment) this.owner;
                int i3 = StickerListFragment.INITIAL_STATE;
                // Nothing is checked here before loading; loadFromCache alone decides what the
                // fragment shows.
                stickerListFragment.loadFromCache();
                return;
        }
    }
}
