package app.listeners;

import app.talletor.TalleTorView;

import com.talrivo.activities.WorkSpaceActivity;

/**
 * Holds the workspace for TalleTorView callbacks and declares no methods of its own.
 */
public final class WorkSpaceEventCallback implements TalleTorView.EventCallback {
    public final WorkSpaceActivity activity;

    public WorkSpaceEventCallback(final WorkSpaceActivity activity) {
        this.activity = activity;
    }
}
