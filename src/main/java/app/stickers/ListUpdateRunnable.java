/*
 * Appends a loaded page of templates to the templates fragment's list. It first removes the first
 * row whose view type equals AppConstants.tertiaryTypeId, then adds the new items. It reports the
 * insert, and a change over the same range, then turns off the adapter's loading state. isLoading
 * is cleared and dataLoaded is set on every run, with or without an adapter.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.fragments.TemplatesFragment;

import java.util.ArrayList;

import app.adapters.FilterAdapter;
import app.data.AppConstants;

public final class ListUpdateRunnable implements Runnable {
    public final ArrayList dataBeans;
    public final TemplatesFragment owner;

    public ListUpdateRunnable(TemplatesFragment templatesFragment, ArrayList arrayList) {
        this.owner = templatesFragment;
        this.dataBeans = arrayList;
    }

    @Override
    public final void run() {
        TemplatesFragment templatesFragment = this.owner;
        ArrayList arrayList = this.dataBeans;
        TemplatesFragment.Companion companion = TemplatesFragment.Companion;
        Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$dataBeans");
        if (templatesFragment.adapter != null) {
            int size = templatesFragment.stringsList.size();
            boolean found = false;
            int index = 0;
            int foundIndex = -1;
            // The scan stops at the first match, so at most one such row is removed even if
            // several exist.
            while (true) {
                if (index >= size) {
                    break;
                }
                int viewType = templatesFragment.stringsList.get(index).getViewType();
                AppConstants.AppUtils appUtils = AppConstants.utils;
                if (viewType == AppConstants.tertiaryTypeId) {
                    foundIndex = index;
                    found = true;
                    break;
                }
                index++;
            }
            if (found && foundIndex != -1) {
                templatesFragment.stringsList.remove(foundIndex);
                RecyclerView.Adapter adapter = templatesFragment.adapter;
                Intrinsics.checkNotNull(adapter);
                adapter.notifyItemRemoved(foundIndex);
            }
            templatesFragment.stringsList.addAll(arrayList);
            RecyclerView.Adapter adapter2 = templatesFragment.adapter;
            Intrinsics.checkNotNull(adapter2);
            // The start position is the new size minus the batch size. With 20 rows after the
            // removal and 10 appended, the size is 30 and the range covers positions 20 to 29.
            adapter2.notifyItemRangeInserted(templatesFragment.stringsList.size() - arrayList.size(), arrayList.size());
            RecyclerView.Adapter adapter3 = templatesFragment.adapter;
            Intrinsics.checkNotNull(adapter3);
            // The same range is also reported as changed, so the adapter rebinds those rows.
            adapter3.notifyItemRangeChanged(templatesFragment.stringsList.size() - arrayList.size(), arrayList.size());
            FilterAdapter filterAdapter = templatesFragment.adapter;
            Intrinsics.checkNotNull(filterAdapter);
            filterAdapter.setLoading(false);
        }
        templatesFragment.isLoading = false;
        templatesFragment.dataLoaded = true;
    }
}
