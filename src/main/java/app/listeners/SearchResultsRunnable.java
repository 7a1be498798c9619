/*
 * Updates the UI when a search finishes, or scrolls a workspace list, depending on the action
 * code. The host is cast to SearchActivity for 0 and to WorkSpaceActivity otherwise. For search,
 * position is a status value rather than an index. 1000 shows the error state, -1 skips the
 * empty-results handling, and any other value checks whether stringsList is empty to show or hide
 * the empty view. Adapter loading and isSearching are reset on every search run, whatever the
 * status.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.FilterAdapter;
import app.data.AppConstants;

import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.WorkSpaceActivity;

/**
 * Runnable for updating search results UI, or for scrolling a workspace list.
 */
public final class SearchResultsRunnable implements Runnable {

    public final BaseActivity host;
    public final int position;
    public final int action;

    public SearchResultsRunnable(BaseActivity host, int position, int action) {
        this.host = host;
        this.position = position;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: { // SearchActivity
                SearchActivity searchActivity = (SearchActivity) host;
                searchActivity.getActivity();
                // Null checks here and below let the update skip any view whose lookup returns
                // null.
                if (searchActivity.findCachedView(2131362887) != null) {
                    ((SwipeRefreshLayout) searchActivity.findCachedView(2131362887)).setRefreshing(false);
                }
                // Status 1000 sets the generic texts and image and calls showErrorView(). It then
                // still reaches the empty-results check, because 1000 is not -1.
                if (position == 1000) {
                    if (searchActivity.findCachedView(2131362999) != null) {
                        ((AppCompatTextView) searchActivity.findCachedView(2131362999)).setText(searchActivity.getString(2131886455));
                        ((AppCompatTextView) searchActivity.findCachedView(2131362920)).setText(searchActivity.getString(2131886457));
                        ((ImageView) searchActivity.findCachedView(2131362379)).setImageDrawable(searchActivity.getResources().getDrawable(2131231202));
                    }
                    searchActivity.showErrorView();
                }
                FilterAdapter searchAdapter = searchActivity.templateAdapter;
                if (searchAdapter != null) {
                    // Cleared whatever the status, so the screen never stays in a loading state
                    // after a result arrives.
                    searchAdapter.setLoading(false);
                }
                searchActivity.isSearching = false;
                if (position != -1) {
                    if (searchActivity.stringsList.size() == 0) {
                        if (searchActivity.findCachedView(2131362488) != null) {
                            // The empty view is changed only when online; with no network and zero
                            // results it is left as it was.
                            if (AppConstants.utils.isNetworkAvailable(searchActivity.getActivity())) {
                                searchActivity.findCachedView(2131362488).setVisibility(View.VISIBLE);
                                // A non-blank query, after trimming, gets the no-match texts and
                                // image, and one view is hidden. A blank query restores the
                                // default texts, hides a different view and shows the first one.
                                if (kotlin.text.StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) searchActivity.findCachedView(2131362126)).getText())).toString().length() > 0) {
                                    ((AppCompatTextView) searchActivity.findCachedView(2131362999)).setText(searchActivity.getString(2131886466));
                                    ((AppCompatTextView) searchActivity.findCachedView(2131362920)).setText(searchActivity.getString(2131886598));
                                    ((ImageView) searchActivity.findCachedView(2131362379)).setImageDrawable(searchActivity.getResources().getDrawable(2131231206));
                                    searchActivity.findCachedView(2131361961).setVisibility(View.GONE);
                                } else {
                                    searchActivity.findCachedView(2131362844).setVisibility(View.GONE);
                                    ((AppCompatTextView) searchActivity.findCachedView(2131362999)).setText(searchActivity.getString(2131886455));
                                    ((AppCompatTextView) searchActivity.findCachedView(2131362920)).setText(searchActivity.getString(2131886457));
                                    ((ImageView) searchActivity.findCachedView(2131362379)).setImageDrawable(searchActivity.getResources().getDrawable(2131231202));
                                    searchActivity.findCachedView(2131361961).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (searchActivity.findCachedView(2131362488) != null) {
                        searchActivity.findCachedView(2131362488).setVisibility(View.GONE);
                    }
                }
                break;
            }
            default: { // WorkSpaceActivity
                // For the workspace, -1 is mapped to 0 so the list scrolls to the start; any other
                // value is used as the adapter position.
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) host;
                ((RecyclerView) workSpaceActivity.findCachedView(2131362782)).scrollToPosition(position != -1 ? position : 0);
                break;
            }
        }
    }
}
