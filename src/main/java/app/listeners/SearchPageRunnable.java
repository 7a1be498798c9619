/*
 * Starts a fresh search for the suggestion at a given position in SearchActivity's suggestion
 * list. It resets paging to page 1 and clears the last-page flag before search runs, so results
 * start from the beginning.
 */
package app.listeners;

import com.talrivo.activities.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchPageRunnable implements Runnable {

    public final SearchActivity activity;
    public final int position;

    public SearchPageRunnable(SearchActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        SearchActivity activity = this.activity;
        int i = position;
        int marker = SearchActivity.clinitMarker;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.page = 1;
        activity.isLastPage = false;
        // position must be a valid index into suggestionList when this runs, or get throws.
        activity.search(activity.suggestionList.get(i).getName());
    }
}
