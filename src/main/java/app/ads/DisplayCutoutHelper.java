/*
 * On API 28 and later, records the window's display cutout once in the shared state store and sets
 * the window's cutout layout mode. setupCutout proceeds only when vp.M0 is on, nothing is stored
 * yet and the activity is not in multi-window mode. It then sets mode 1 (short edges) and installs
 * an insets listener on the decor view. On each insets pass the listener stores the cutout
 * rectangles if none are stored, switches to mode 2 (never) and hands the insets to the view.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.dm;
import com.google.android.gms.internal.ads.vp;

import java.util.Iterator;
import java.util.Locale;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@TargetApi(28)
public final class DisplayCutoutHelper extends
        ActivityHelper
{
    @Override
    public final void setupCutout(final Activity activity) {
        if (!dm.d.c.a(vp.M0).booleanValue()) {
            return;
        }
        // Any stored value, including an empty string, means the cutout was already captured.
        if (((AdStateStoreImpl) j4.r_2.B.g.c()).getDisplayCutout() != null) {
            return;
        }
        if (activity.isInMultiWindowMode()) {
            return;
        }
        // Mode 1 lets the window extend into the cutout area until the listener switches it.
        setCutoutMode(true, activity);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener)((view, windowInsets) -> applyCutoutInsets(activity, view, windowInsets)));
    }

    public static final WindowInsets applyCutoutInsets(final Activity activity, final View view, final WindowInsets windowInsets) {
        // Re-checked because the listener can fire more than once; only the first capture is
        // stored.
        if (((AdStateStoreImpl) j4.r_2.B.g.c()).getDisplayCutout() == null) {
            final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            String format = "";
            if (displayCutout != null) {
                final AdStateStore c = j4.r_2.B.g.c();
                final Iterator<Rect> iterator = displayCutout.getBoundingRects().iterator();
                while (iterator.hasNext()) {
                    final Rect rect = (Rect)iterator.next();
                    final Locale us = Locale.US;
                    final int n = rect.left;
                    final int top = rect.top;
                    final int right = rect.right;
                    final int bottom = rect.bottom;
                    // Locale.US keeps ASCII digits on any device locale; rectangles are joined
                    // with "|". Example: (0,0,100,80) and (980,0,1080,80) give
                    // "0,0,100,80|980,0,1080,80".
                    final String format2 = String.format(us, "%d,%d,%d,%d", n, top, right, bottom);
                    if (!TextUtils.isEmpty((CharSequence)format)) {
                        format = String.valueOf(format).concat("|");
                    }
                    final String value = String.valueOf(format);
                    final String value2 = String.valueOf(format2);
                    if (value2.length() != 0) {
                        format = value.concat(value2);
                    }
                    else {
                        format = new String(value);
                    }
                }
                ((AdStateStoreImpl)c).setDisplayCutout(format);
            }
            else {
                ((AdStateStoreImpl)j4.r_2.B.g.c()).setDisplayCutout("");
            }
        }
        // Runs on every pass, even when a value was already stored, and then lets the view apply
        // the insets normally.
        setCutoutMode(false, activity);
        return view.onApplyWindowInsets(windowInsets);
    }

    /**
     * true selects 1 and false selects 2; attributes are written back only when the mode actually
     * changes.
     */
    public static final void setCutoutMode(final boolean b, final Activity activity) {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        final int layoutInDisplayCutoutMode = attributes.layoutInDisplayCutoutMode;
        int layoutInDisplayCutoutMode2 = 1;
        if (b != true) {
            layoutInDisplayCutoutMode2 = 2;
        }
        if (layoutInDisplayCutoutMode2 != layoutInDisplayCutoutMode) {
            attributes.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode2;
            window.setAttributes(attributes);
        }
    }
}
