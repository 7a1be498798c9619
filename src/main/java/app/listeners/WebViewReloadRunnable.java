/*
 * A Runnable holding an action code and a target, posted to views so that one of four UI updates
 * runs later on the main thread. Code 0 scrolls the language list to the stored default, 1 resets
 * the search header, 2 sends a broadcast, and any other code reloads templates from page 1. The
 * target must match the class cast for its code.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.R;
import com.talrivo.activities.LanguagesActivityNew;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.fragments.TemplatesFragment;

import java.util.WeakHashMap;

import app.data.AppConstants;

public final class WebViewReloadRunnable implements Runnable {

    /**
     * 0 is languages, 1 is search, 2 is web view, and any other value is templates.
     */
    public final int action;
    public final Object target;

    @Override
    public void run() {
        int i = action;
        // Loop index for the language scan in case 0.
        int i2 = 0;
        switch (i) {
            case 0: {
                LanguagesActivityNew activity =
                        (LanguagesActivityNew) target;
                int i3 = LanguagesActivityNew.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The list or its adapter may not exist yet when this runs, in which case nothing
                // scrolls.
                if ((RecyclerView) activity.findCachedView(
                        R.id.recyclerViewLanguages) == null || activity.adapter == null) {
                    return;
                }
                int size = activity.languages.size();
                // Only the first language whose code equals the stored default language is passed
                // to scrollToPosition. With no match nothing is called.
                while (i2 < size) {
                    // Example: with codes [en, fr, de] and a stored default of fr, the list
                    // scrolls to position 1.
                    if (Intrinsics.areEqual(activity.languages.get(i2).getLanguageCode(),
                            activity.getUserData().getString(AppConstants.defaultLanguage))) {
                        ((RecyclerView) activity.findCachedView(
                                R.id.recyclerViewLanguages)).scrollToPosition(i2);
                        return;
                    }
                    i2++;
                }
                return;
            }
            case 1: {
                // Hides the clear button, returns the tab list to its first item, sets the app bar
                // elevation to 0 and expands the bar without animation.
                SearchActivity activity2 =
                        (SearchActivity) target;
                int i4 = SearchActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                ((AppCompatImageView) activity2.findCachedView(
                        R.id.ibClear)).setVisibility(View.GONE);
                ((RecyclerView) activity2.findCachedView(
                        R.id.recyclerViewTabs)).scrollToPosition(0);
                androidx.core.view.ViewCompat.setElevation(
                        (AppBarLayout) activity2.findCachedView(R.id.appBarLayout),
                        0.0f);
                ((AppBarLayout) activity2.findCachedView(R.id.appBarLayout)).setExpanded(true, false);
                return;
            }
            case 2: {
                Context activity3 =
                        (WebViewActivity) target;
                int i5 = WebViewActivity.MAX_UNUSED;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                // The broadcast intent has no action, component or extras.
                activity3.sendBroadcast(new Intent());
                return;
            }
            default: {
                TemplatesFragment fragment = (TemplatesFragment) target;
                int i6 = TemplatesFragment.Constants.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Page is reset to 1 before refreshTemplates runs, so the reload starts from the
                // first page.
                fragment.page = 1;
                fragment.refreshTemplates();
                return;
            }
        }
    }

    /**
     * Action and target are stored as given. Nothing is checked until run.
     */
    public WebViewReloadRunnable(Object obj, int i) {
        this.action  = i;
        this.target = obj;
    }
}
