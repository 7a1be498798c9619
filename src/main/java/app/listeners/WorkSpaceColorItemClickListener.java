/*
 * Applies the color tapped in the workspace color list. The recycler scrolls to that item and the
 * item's color name is applied. Then the gradient adapter is given an empty selection and the
 * color name adapter selects item 0.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;

import app.adapters.ColorNameAdapter;
import app.adapters.GradientAdapter;

public final class WorkSpaceColorItemClickListener implements AdapterView.OnItemClickListener {
    public final WorkSpaceActivity activity;

    public WorkSpaceColorItemClickListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        WorkSpaceActivity activity = this.activity;
        // Positions of -1 or at or past the end of colorItems are ignored. For example, with 12
        // items position 12 does nothing, while 11 applies the last color.
        if (position != -1 && position < activity.colorItems.size()) {
            ((RecyclerView) activity.getCachedView(2131362765)).scrollToPosition(position);
            activity.applyColor(activity.colorItems.get(position).getColorName());
            // The adapter resets are null-guarded and wrapped, so a failure there is printed and
            // the color already applied stays.
            try {
                GradientAdapter gradientAdapter = activity.gradientAdapter;
                if (gradientAdapter != null) {
                    gradientAdapter.selectGradient("");
                }
                ColorNameAdapter colorNameAdapter = activity.colorNameAdapter;
                if (colorNameAdapter != null) {
                    colorNameAdapter.selectItem(0);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
