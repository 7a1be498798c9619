/*
 * Touch listener that never consumes events: returning false lets each touch pass on to the view's
 * own handling. A single static instance is shared.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.talrivo.activities.TextWorkSpaceActivity;

public final class NoOpTouchListener2 implements View.OnTouchListener {
    public static final NoOpTouchListener2 instance = new NoOpTouchListener2();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
            int maxUnused = TextWorkSpaceActivity.MAX_UNUSED;
            return false;
    }
}
