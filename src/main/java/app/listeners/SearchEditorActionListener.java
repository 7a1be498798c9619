/*
 * Runs a search when the keyboard action button is pressed in the search field.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.talrivo.activities.SearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SearchActivity activity = this.activity;
        // Id 3 is EditorInfo.IME_ACTION_SEARCH and calls performSearch. Id 4, IME_ACTION_SEND, is
        // reported as handled without searching. Any other id returns false so default handling
        // applies.
        if (actionId != 3) {
            if (actionId != 4) {
                return false;
            }
        } else {
            activity.performSearch();
        }
        return true;
    }
}
