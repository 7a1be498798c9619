/*
 * Handles taps in a workspace color list: the list scrolls to the tapped position, position 0
 * opens the color code input with the keyboard, and any other position closes that input and
 * applies the color at that index of colorList. After a color is applied, the gradient adapter is
 * given an empty name to select and the color adapter is set to item 0, and each adapter that
 * exists is refreshed.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorAdapter2;
import app.adapters.GradientAdapter;
import app.data.AppConstants;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.CustomEditText;

import java.util.Objects;

public final class WorkSpaceMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final WorkSpaceActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        WorkSpaceActivity workSpaceActivity = this.activity;
        ((RecyclerView) workSpaceActivity.findCachedViewById(2131362771)).scrollToPosition(position);
        // Position 0 is the entry for typing a color code, so colorList.get(0) is never applied by
        // this listener.
        if (position == 0) {
            try {
                AppConstants.AppUtils appUtils = AppConstants.utils;
                // The input opens only if isClickAllowed passes, and any exception while showing
                // views or toggling the keyboard is printed and ignored.
                if (appUtils.isClickAllowed()) {
                    ((ConstraintLayout) workSpaceActivity.findCachedViewById(R.id.layoutTrans)).setVisibility(View.VISIBLE);
                    ((FrameLayout) workSpaceActivity.findCachedViewById(2131362475)).setVisibility(View.VISIBLE);
                    ((RecyclerView) workSpaceActivity.findCachedViewById(R.id.recyclerViewSubCategory)).setVisibility(View.GONE);
                    ((CustomEditText) workSpaceActivity.findCachedViewById(R.id.editTextColor)).requestFocus();
                    // Focus is requested on the field before the keyboard is toggled, so the
                    // keyboard opens for that field.
                    appUtils.toggleKeyboard(workSpaceActivity.getAppActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ConstraintLayout) workSpaceActivity.findCachedViewById(R.id.layoutTrans)).setVisibility(View.GONE);
            ((FrameLayout) workSpaceActivity.findCachedViewById(2131362475)).setVisibility(View.GONE);
            AppConstants.AppUtils appUtils2 = AppConstants.utils;
            AppCompatActivity appActivity = workSpaceActivity.getAppActivity();
            CustomEditText editTextColor = (CustomEditText) workSpaceActivity.findCachedViewById(R.id.editTextColor);
            // On this path the input is closed and the keyboard hidden before the color is
            // applied, and no isClickAllowed check is made.
            appUtils2.hideKeyboard(appActivity, editTextColor);
            // position indexes colorList directly, so an index past its end throws here, outside
            // the try.
            workSpaceActivity.applyColor(workSpaceActivity.colorList.get(position).getColorCode());
            try {
                GradientAdapter gradientAdapter = workSpaceActivity.gradientAdapter;
                // A null adapter is skipped, and errors while updating or refreshing either
                // adapter are printed and ignored.
                if (gradientAdapter != null) {
                    gradientAdapter.selectGradient("");
                    RecyclerView.Adapter adapter = workSpaceActivity.gradientAdapter;
                    Objects.requireNonNull(adapter);
                    adapter.notifyDataSetChanged();
                }
                ColorAdapter2 colorAdapter2 = workSpaceActivity.colorAdapter;
                if (colorAdapter2 != null) {
                    colorAdapter2.selectItem(0);
                    RecyclerView.Adapter adapter2 = workSpaceActivity.colorAdapter;
                    Objects.requireNonNull(adapter2);
                    adapter2.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public WorkSpaceMenuItemClickListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }
}
