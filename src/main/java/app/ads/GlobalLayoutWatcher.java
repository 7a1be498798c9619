/*
 * Holds one global-layout listener and registers it on the activity's decor-view tree observer
 * and, through r70.a, for the given view. detach removes it from the decor-view observer only. The
 * attached flag turns repeat attach calls into no-ops.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.google.android.gms.internal.ads.r70;

public final class GlobalLayoutWatcher {
    public Activity activity;
    public final android.view.ViewTreeObserver.OnGlobalLayoutListener listener;
    public boolean attached;
    public final View view;
    public boolean visible;
    public boolean pending;

    public GlobalLayoutWatcher(Activity activity, View view,
                        ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    public final void attach()
    {
        // A null activity, window or decor view skips the decor registration, but r70.a still runs
        // and attached is still set.
        if (!this.attached) {
            Activity activity = this.activity;
            if (activity != null) {
                final ViewTreeObserver.OnGlobalLayoutListener listener = this.listener;
                ViewTreeObserver value = null;
                final Window window = activity.getWindow();
                if (window != null) {
                    final View decorView = window.getDecorView();
                    if (decorView != null) {
                        value = decorView.getViewTreeObserver();
                    }
                }
                if (value != null) {
                    value.addOnGlobalLayoutListener(listener);
                }
            }
            r70 layoutHelper = j4.r_2.B.A;
            r70.a(this.view, this.listener);
            this.attached = true;
        }
    }

    public final void detach()
    {
        final Activity activity = this.activity;
        // With a null activity nothing is removed and attached keeps its value.
        if (activity == null) {
            return;
        }
        if (this.attached) {
            final ViewTreeObserver.OnGlobalLayoutListener listener = this.listener;
            ViewTreeObserver value = null;
            final Window window = activity.getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    value = decorView.getViewTreeObserver();
                }
            }
            // Only the decor-view observer is touched; detach calls nothing on this.view.
            if (value != null) {
                PlatformHelper platformHelper = j4.r_2.B.e;
                value.removeOnGlobalLayoutListener(listener);
            }
            // Cleared even when no observer was found, so the next attach registers again.
            this.attached = false;
        }
    }
}
