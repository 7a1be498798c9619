/*
 * Passes a clicked list position, together with three flags fixed at construction, to a
 * PanelUpdateTask run on the UI thread.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.talrivo.activities.WorkSpaceActivity;

/**
 * AdapterView.OnItemClickListener for workspace list items.
 */
public final class WorkSpaceItemClickListener implements AdapterView.OnItemClickListener {

    public final WorkSpaceActivity activity;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;

    public WorkSpaceItemClickListener(WorkSpaceActivity activity, boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.activity = activity;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // runOnUiThread runs the task at once when called on the UI thread, and posts it to that
        // thread otherwise.
        activity.runOnUiThread(new PanelUpdateTask(position, activity, flagOne, flagTwo, flagThree));
    }
}
