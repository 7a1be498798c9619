/*
 * Focus change listener that does nothing on either gain or loss of focus. One shared instance is
 * kept in a static field for reuse.
 */
package app.listeners;

import android.view.View;

import com.talrivo.activities.SearchActivity;

public final class EmptyFocusChangeListener implements View.OnFocusChangeListener {

    public static final EmptyFocusChangeListener instance = new EmptyFocusChangeListener();

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
            int defaultIndex = SearchActivity.DEFAULT_INDEX;
    }
}
