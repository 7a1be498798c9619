/*
 * Lifts SaveTemplateActivity's app bar as its scroll view moves. On each scroll change it sets the
 * bar's elevation from the vertical scroll offset.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import androidx.core.view.ViewCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;

import java.util.WeakHashMap;

public final class SaveTemplateScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final SaveTemplateActivity activity;

    public SaveTemplateScrollListener(SaveTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        int flag = SaveTemplateActivity.DEFAULT_FLAG;
        try {
            // The null check skips the update when the scroll view cannot be found, and any
            // exception is logged instead of interrupting scrolling.
            if (((NestedScrollView) this.activity.findCachedView(R.id.nScrollView_template_save)) != null) {
                // Past 80 px of scroll, the elevation is fixed at 8.
                if (((NestedScrollView) this.activity.findCachedView(R.id.nScrollView_template_save)).computeVerticalScrollOffset() > 80) {
                    AppBarLayout appBar = (AppBarLayout) this.activity.findCachedView(R.id.app_bar_template_save);
                    ViewCompat.setElevation(appBar, 8.0f);
                } else {
                    AppBarLayout appBar = (AppBarLayout) this.activity.findCachedView(R.id.app_bar_template_save);
                    // Up to 80 px, elevation is offset / 8 in integer division before widening to
                    // float: offset 40 gives 5, and offset 7 gives 0.
                    float elevation = ((NestedScrollView) this.activity.findCachedView(R.id.nScrollView_template_save)).computeVerticalScrollOffset() / 8;
                    ViewCompat.setElevation(appBar, elevation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
