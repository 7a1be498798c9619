/*
 * Long-press handler for the saved-image grid. It hides the bottom navigation bar when it is
 * visible, then toggles the pressed item's selection through SavedFragment.toggleSelection, which
 * can start selection mode.
 */
package app.stickers;

import android.view.View;
import android.widget.AdapterView;

import com.talrivo.R;
import com.talrivo.fragments.SavedFragment;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SavedFragment fragment;

    public GalleryItemLongClickListener(SavedFragment savedFragment) {
        fragment = savedFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        SavedFragment savedFragment = fragment;
        Intrinsics.checkNotNullParameter(savedFragment, "this$0");
        if (savedFragment.findCachedView(R.id.bottom_navigation_view).getVisibility() == 0) {
            savedFragment.findCachedView(R.id.bottom_navigation_view).setVisibility(View.GONE);
        }
        SavedFragment.toggleSelection(savedFragment, i);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
