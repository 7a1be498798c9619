/*
 * Handles taps in the workspace gradient list. When a non-premium user taps a paid gradient,
 * nothing is applied; the listener opens SaleActivity if a sale is active, or PlusActivity
 * otherwise, both tagged gradient_paid. Any other tap applies the gradient's resource and resets
 * the color and color-name adapters to item 0.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorAdapter2;
import app.adapters.ColorNameAdapter;
import app.data.AppConstants;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.WorkSpaceActivity;

import java.util.Objects;

public final class WorkSpacePaidItemClickListener implements AdapterView.OnItemClickListener {
    public final WorkSpaceActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        WorkSpaceActivity workSpaceActivity = this.activity;
        // An id of -2 skips the scroll; otherwise a position of -1 is changed to 0, and that
        // change applies only to the scroll.
        if (id != -2) {
            ((RecyclerView) workSpaceActivity.findCachedViewById(2131362770)).scrollToPosition(position != -1 ? position : 0);
        }
        // Only an isPaid value of 1 counts as paid, and premium users reach the apply path even
        // for paid items.
        if (workSpaceActivity.gradientList.get(position).isPaid() == 1 && !MyApplication.companion.getInstance().isPremium()) {
            AppConstants.AppUtils appUtils = AppConstants.utils;
            // isClickAllowed gates only the opening of the purchase screens; a rejected tap on a
            // paid item still returns without applying anything.
            if (appUtils.isClickAllowed()) {
                if (MyApplication.companion.getInstance().isSaleActive()) {
                    workSpaceActivity.startActivity(new Intent(workSpaceActivity.getAppActivity(), SaleActivity.class).putExtra("fromTag", "gradient_paid").putExtra("fromValue", "Gradient paid"));
                    return;
                } else {
                    workSpaceActivity.startActivity(new Intent(workSpaceActivity.getAppActivity(), PlusActivity.class).putExtra("fromTag", "gradient_paid").putExtra("fromValue", "Gradient paid"));
                    return;
                }
            }
            return;
        }
        workSpaceActivity.applyGradient(workSpaceActivity.gradientList.get(position).getResource());
        // A null adapter is skipped, and errors while resetting either adapter are printed and
        // ignored after the gradient has already been applied.
        try {
            ColorAdapter2 colorAdapter2 = workSpaceActivity.colorAdapter;
            if (colorAdapter2 != null) {
                colorAdapter2.selectItem(0);
                RecyclerView.Adapter adapter = workSpaceActivity.colorAdapter;
                Objects.requireNonNull(adapter);
                adapter.notifyDataSetChanged();
            }
            ColorNameAdapter colorNameAdapter = workSpaceActivity.colorNameAdapter;
            if (colorNameAdapter != null) {
                colorNameAdapter.selectItem(0);
                RecyclerView.Adapter adapter2 = workSpaceActivity.colorNameAdapter;
                Objects.requireNonNull(adapter2);
                adapter2.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WorkSpacePaidItemClickListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }
}
