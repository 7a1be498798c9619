/*
 * Gives the settings app bar an elevation that follows the vertical scroll offset of
 * settings_scroller. When the offset is above 80 the elevation is fixed at 8. Otherwise the
 * elevation is the offset divided by 8 using integer division. Any failure is printed and ignored,
 * so the listener stays registered.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.R;
import com.talrivo.activities.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final SettingsActivity activity;

    public SettingsScrollListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        final SettingsActivity this$0 = activity;
        final int INITIAL_COUNT = SettingsActivity.INITIAL_COUNT;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        try {
            // Skips the update if the scroller is not found in the current layout.
            if ((NestedScrollView) this$0.findViewCached(R.id.settings_scroller) != null) {
                if (((NestedScrollView) this$0.findViewCached(R.id.settings_scroller)).computeVerticalScrollOffset() > 80) {
                    ViewCompat.setElevation((AppBarLayout) this$0.findViewCached(R.id.appbar), 8.0f);
                } else {
                    // The division is on ints before the cast, so an offset of 40 gives 5.0 and an
                    // offset of 47 also gives 5.0 rather than 5.875.
                    float elevVal = (float) (((NestedScrollView) this$0.findViewCached(R.id.settings_scroller)).computeVerticalScrollOffset() / 8);
                    ViewCompat.setElevation((AppBarLayout) this$0.findViewCached(R.id.appbar), elevVal);
                }
            }
        } catch (Exception ex) {
            // Any exception from a view lookup or setElevation is printed and swallowed, so one
            // bad scroll event does not stop later ones.
            ex.printStackTrace();
        }
    }
}
