/*
 * Runnable that applies the filter at a stored position to the mask image currently chosen in the
 * workspace, by starting the activity's inner MaskFilterTask with the lower-cased filter name,
 * that mask view, the position and the constant 4.
 */
package app.listeners;

import app.data.ImageFiles;
import app.imageedit.MaskImageView;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.FilterItem;

import java.util.ArrayList;

public final class ApplyFilterWithItemRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    public ApplyFilterWithItemRunnable(WorkSpaceActivity workSpaceActivity, int i) {
        this.activity = workSpaceActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int i = this.position;
        int i2 = WorkSpaceActivity.DEFAULT_FLAG;
        ArrayList<FilterItem> arrayList = workSpaceActivity.filterItems;
        String lowerCase = arrayList.get(i).getFilterName().toLowerCase();
        ArrayList<MaskImageView> arrayList2 = workSpaceActivity.maskList;
        ImageFiles imageFiles = ImageFiles.INSTANCE;
        // The mask is chosen by the shared ImageFiles.selectedIndex, not by position, so that
        // index must point inside maskList when this runs.
        MaskImageView maskImageView = arrayList2.get(ImageFiles.selectedIndex);
        workSpaceActivity.new MaskFilterTask(lowerCase, maskImageView, i, 4).execute(new Void[0]);
    }
}
