package app.listeners;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Stateless helper. The three flags are set separately, so a caller may enable a layout without
 * making it focusable.
 */
public final class ViewStateHelper {

    // sets the enabled, clickable and focusable state of the layout
    public static void setInteractive(ConstraintLayout layout, boolean enabled, boolean clickable, boolean focusable) {
        layout.setEnabled(enabled);
        layout.setClickable(clickable);
        layout.setFocusable(focusable);
    }
}
