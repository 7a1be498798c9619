/*
 * Turns gaining focus into a click: when a view it is attached to receives focus, it calls that
 * view's performClick.
 */
package com.talrivo.activities;

import android.view.View;

public final class FocusClickListener implements View.OnFocusChangeListener {

    /**
     * One shared instance; the listener has no state, so any number of views can use it.
     */
    public static final FocusClickListener INSTANCE = new FocusClickListener();

    public FocusClickListener() {
        super();
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus){
            view.performClick();
        }
    }
}
