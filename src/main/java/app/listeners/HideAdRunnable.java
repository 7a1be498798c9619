/*
 * A single shared Runnable whose run reads one constant from SaveTemplateActivity and changes no
 * state.
 */
package app.listeners;

import com.talrivo.activities.SaveTemplateActivity;

public final class HideAdRunnable implements Runnable {
    public static final HideAdRunnable instance = new HideAdRunnable();

    @Override
    public final void run() {
        final int PLACEHOLDER_CODE = SaveTemplateActivity.PLACEHOLDER_CODE;
    }
}
