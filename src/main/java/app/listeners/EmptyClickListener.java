/*
 * Click handler whose onClick has no effect; the shared INSTANCE can serve every such view since
 * it keeps no state.
 */
package app.listeners;

import android.view.View;

import com.talrivo.activities.WorkSpaceActivity;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View view) {
        int i = WorkSpaceActivity.DEFAULT_FLAG;
    }
}
