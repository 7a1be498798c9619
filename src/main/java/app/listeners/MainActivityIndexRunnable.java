/*
 * Shared single Runnable whose run only reads a static field of MainActivity and changes no state
 * in this code.
 */
package app.listeners;

import com.talrivo.activities.MainActivity;

public final class MainActivityIndexRunnable implements Runnable {

    public static final MainActivityIndexRunnable instance = new MainActivityIndexRunnable();

    @Override
    public final void run() {
        int i = MainActivity.clinitMarker;
    }
}
