package app.stickers;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.fragments.TemplatesFragment;

import java.util.ArrayList;

import app.adapters.FilterAdapter;
import app.data.AppConstants;

/**
 * Appends a loaded page of templates, first removing the placeholder of type tertiaryTypeId.
 */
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
        qd.g_2.m(templatesFragment, "this$0");
        qd.g_2.m(arrayList, "$dataBeans");
        if (templatesFragment.adapter != null) {
            int size = templatesFragment.stringsList.size();
            boolean found = false;
            int index = 0;
            int foundIndex = -1;
            // Unlike the sticker lists, this stops at the first match, so only the earliest
            // placeholder is removed.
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
                qd.g_2.j(adapter);
                adapter.n(foundIndex);
            }
            templatesFragment.stringsList.addAll(arrayList);
            RecyclerView.Adapter adapter2 = templatesFragment.adapter;
            qd.g_2.j(adapter2);
            // For example, 40 items after adding 10 gives start 30 and count 10. The same range is
            // passed to both calls.
            adapter2.l(templatesFragment.stringsList.size() - arrayList.size(), arrayList.size());
            RecyclerView.Adapter adapter3 = templatesFragment.adapter;
            qd.g_2.j(adapter3);
            adapter3.k(templatesFragment.stringsList.size() - arrayList.size(), arrayList.size());
            FilterAdapter filterAdapter = templatesFragment.adapter;
            qd.g_2.j(filterAdapter);
            filterAdapter.loading = false;
        }
        // Both flags are set even without an adapter, so loading can continue.
        templatesFragment.isLoading = false;
        templatesFragment.dataLoaded = true;
    }
}
