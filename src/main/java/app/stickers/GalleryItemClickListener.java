/*
 * Tap handler for the saved-image grid. It first hides the bottom navigation bar. While any item
 * is selected, a tap toggles that item's selection. Otherwise it opens ImageActivity at the tapped
 * position, sharing the fragment's file list through AppConstants.
 */
package app.stickers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrivo.R;
import com.talrivo.activities.ImageActivity;
import com.talrivo.fragments.SavedFragment;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import app.adapters.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;

public final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    public final SavedFragment fragment;

    public GalleryItemClickListener(SavedFragment savedFragment) {
        fragment = savedFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SavedFragment savedFragment = fragment;
        Intrinsics.checkNotNullParameter(savedFragment, "this$0");
        // Visibility 0 is View.VISIBLE, so the bar is hidden only when it is currently showing.
        if (savedFragment.findCachedView(R.id.bottom_navigation_view).getVisibility() == 0) {
            savedFragment.findCachedView(R.id.bottom_navigation_view).setVisibility(View.GONE);
        }
        ImageGridAdapter adapter = savedFragment.adapter;
        Intrinsics.checkNotNull(adapter);
        // Once one or more items are selected, taps extend or shrink the selection instead of
        // opening the viewer.
        if (adapter.getSelectedCount() > 0) {
            SavedFragment.toggleSelection(savedFragment, i);
        } else if (AppConstants.utils.isClickAllowed() && savedFragment.fileList.size() > 0) {
            ArrayList<File> arrayList = savedFragment.fileList;
            Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
            // The viewer reads the list from AppConstants.filesList, not from the intent, so this
            // must be set before the activity starts.
            AppConstants.filesList = arrayList;
            // The "index" extra is the grid position, which must line up with the same entry in
            // the shared list.
            savedFragment.startActivity(
                new Intent(
                    savedFragment.requireActivity(),
                    ImageActivity.class
                ).putExtra(
                    "index",
                    i
                )
            );
        }
    }
}
