/*
 * Restarts the templates fragment's loading from the first page when run.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.fragments.TemplatesFragment;

public final class ResetRunnable implements Runnable {
    public final TemplatesFragment owner;

    public ResetRunnable(TemplatesFragment templatesFragment) {
        this.owner = templatesFragment;
    }

    @Override
    public final void run() {
        TemplatesFragment templatesFragment = this.owner;
        Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
        // page is reset before loadData(), so the load uses page 1 rather than whatever page value
        // was left.
        templatesFragment.page = 1;
        templatesFragment.loadData();
    }
}
