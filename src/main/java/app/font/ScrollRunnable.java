/*
 * Runs one of two posted actions chosen by kind: reporting a font retrieval failure to a callback,
 * or scrolling the workspace's font list to a position.
 */
package app.font;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;

public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.core.content.res.ResourcesCompat.FontCallback callback = (androidx.core.content.res.ResourcesCompat.FontCallback) target;
                // In this branch, position carries the failure reason rather than a list index.
                callback.onFontRetrievalFailed(position);
                return;
            }
            default: {
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) target;
                int i = position;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                ((RecyclerView) workSpaceActivity.findViewCached(R.id.fontRecycler)).scrollToPosition(i);
                return;
            }
        }
    }

    /**
     * The int payload comes second and the selector third, which is a different order from
     * DispatchRunnable.
     */
    public ScrollRunnable(Object obj, int i, int i2) {
        kind = i2;
        target = obj;
        position = i;
    }
}
