/*
 * Deferred task with two behaviors chosen by kind. Kind 0 makes a cached layout on the search
 * screen visible. Any other kind asks the templates fragment for its next page, but only when no
 * load is running and the list holds some templates but fewer than totalCount. It removes any
 * existing loading row, and if more pages exist and the network is up, appends a row, advances
 * pageCount and calls fetchTemplates(false).
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.SearchActivity;
import com.talrivo.fragments.TemplatesFragment;

import app.data.AppConstants;

public final class TemplatesRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TemplatesRunnable(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SearchActivity searchActivity = (SearchActivity) this.target;
                View snackBar = (ConstraintLayout) searchActivity.getCachedView(2131362844);
                snackBar.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                TemplatesFragment templatesFragment = (TemplatesFragment) this.target;
                // For example, with 20 templates, totalCount 45 and isLoading false, paging
                // proceeds. With 0 or 45 templates, or while loading, nothing changes.
                if (!templatesFragment.isLoading && templatesFragment.templates.size() > 0 && templatesFragment.templates.size() < templatesFragment.totalCount) {
                    // Remove the existing loading row, if any, before appending a new one
                    boolean found = false;
                    // Only the first row whose view type is tertiaryTypeId is removed. found and
                    // foundIndex are always set together, so either one alone would decide the
                    // removal.
                    int foundIndex = -1;
                    int index = 0;
                    int size = templatesFragment.templates.size();
                    while (index < size) {
                        int viewType = templatesFragment.templates.get(index).getViewType();
                        if (viewType == AppConstants.tertiaryTypeId) {
                            foundIndex = index;
                            found = true;
                            break;
                        }
                        ++index;
                    }
                    if (found && foundIndex != -1) {
                        templatesFragment.templates.remove(foundIndex);
                        RecyclerView.Adapter adapter = templatesFragment.adapter;
                        // The adapter is notified at the same index the list removal used, keeping
                        // it in step with templates.
                        adapter.notifyItemRemoved(foundIndex);
                    }
                    if (templatesFragment.getHasMore()) {
                        AppCompatActivity context = templatesFragment.activity;
                        if (context != null && AppConstants.utils.isNetworkAvailable(context)) {
                            // dataTypeOne goes at the end and is reported at size minus one. For
                            // example, it is at index 20 once the list has grown to 21.
                            templatesFragment.templates.add(AppConstants.dataTypeOne);
                            RecyclerView.Adapter adapter = templatesFragment.adapter;
                            adapter.notifyItemRangeInserted(templatesFragment.templates.size() - 1, 1);
                            templatesFragment.pageCount++;
                            templatesFragment.fetchTemplates(false);
                            return;
                        }
                    }
                    // Without more pages, an activity or a network, the old row has already been
                    // removed, no new one is added and pageCount stays the same.
                    return;
                }
                return;
            }
        }
    }
}
