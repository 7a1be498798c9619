/*
 * Runnable that calls loadCategories on its TemplateTabsFragment only while that fragment's
 * packAdapter is still null, so running it again after the adapter exists does nothing.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedLoadRunnable implements Runnable {

    public final TemplateTabsFragment owner;

    public DelayedLoadRunnable(TemplateTabsFragment templateTabsFragment) {
        owner = templateTabsFragment;
    }

    @Override
    public final void run() {
        TemplateTabsFragment this$0 = owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.packAdapter == null) {
            this$0.loadCategories();
        }
    }
}
