/*
 * Packs one of three deferred actions into a Runnable so it can be posted and run later: handing a
 * retrieved typeface to a font callback, registering or resolving a provider in a DeferredSet, or
 * finishing a frame-apply step in the workspace activity. The constructor stores two untyped
 * payloads plus a selector, and run() casts the payloads back according to kind. Callers must
 * therefore pass objects that match the chosen branch, or the casts throw ClassCastException.
 */
package app.font;

import android.graphics.Typeface;

import components.DeferredSet;
import app.data.ImageFiles;
import app.imageedit.MaskImageView;
import com.google.firebase.inject.Provider;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ContentItem;

// Shared runnable; kind selects which of the bundled actions runs.
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.core.content.res.ResourcesCompat.FontCallback callback = (androidx.core.content.res.ResourcesCompat.FontCallback) first;
                Typeface tf = (Typeface) second;
                callback.onFontRetrieved(tf);
                return;
            }
            case 1: {
                DeferredSet parent = (DeferredSet) first;
                Provider callback = (Provider) second;
                // Locking the set keeps the null check and the add together: while values is null
                // the provider is queued in providers for later, and once values exists the
                // provider is resolved at once with get().
                synchronized (parent) {
                    if (parent.values == null) {
                        parent.providers.add(callback);
                    } else {
                        parent.values.add(callback.get());
                    }
                }
                return;
            }
            // Any kind other than 0 or 1 lands here.
            default: {
                WorkSpaceActivity this$0 = (WorkSpaceActivity) first;
                WorkSpaceActivity.ApplyFrameTask task = (WorkSpaceActivity.ApplyFrameTask) second;
                boolean z = true;
                if (this$0.pendingItems.get(task.selectedMaskIndex) != null && this$0.filterItems.size() > 0) {
                    Object obj = this$0.pendingItems.get(task.selectedMaskIndex);
                    // A pending item whose filter name is empty skips filtering.
                    if (((ContentItem) obj).getFilterName().length() <= 0) {
                        z = false;
                    }
                    if (z) {
                        Object obj2 = this$0.pendingItems.get(task.selectedMaskIndex);
                        String lowerCase = ((ContentItem) obj2).getFilterName().toLowerCase();
                        Object obj3 = this$0.maskList.get(task.selectedMaskIndex);
                        MaskImageView maskImageView = (MaskImageView) obj3;
                        this$0.new ApplyFilterTask(lowerCase, maskImageView, 0, 12).execute(new Void[0]);
                    }
                }
                // These resets run whether or not a filter task was started, clearing the
                // selection to -1.
                ImageFiles.INSTANCE.selectedIndex = -1;
                this$0.colorSwatchHidden = true;
                return;
            }
        }
    }

    /**
     * Argument order is the two payloads first, then the selector.
     */
    public DispatchRunnable(Object obj, Object obj2, int i) {
        kind = i;
        first = obj;
        second = obj2;
    }
}
