package app.stickers;

import com.talrivo.fragments.TemplatesFragment;

/**
 * Restarts paging from page 1, then reloads.
 */
public final class ResetRunnable implements Runnable {
    public final TemplatesFragment owner;

    public ResetRunnable(TemplatesFragment templatesFragment) {
        this.owner = templatesFragment;
    }

    @Override
    public final void run() {
        TemplatesFragment templatesFragment = this.owner;
        qd.g_2.m(templatesFragment, "this$0");
        templatesFragment.page = 1;
        templatesFragment.loadData();
    }
}
