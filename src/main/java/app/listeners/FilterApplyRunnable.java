/*
 * Applies the filter at a given list position to the workspace background image by starting a
 * FilterTask with that filter's lower-cased name, the BGImageView and the position.
 */
package app.listeners;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.FilterItem;
import com.talrivo.views.BGImageView;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FilterApplyRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int position;

    public FilterApplyRunnable(WorkSpaceActivity workSpaceActivity, int i) {
        this.activity = workSpaceActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int i1 = this.position;
        int i2 = WorkSpaceActivity.requestCode;
        Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
        ArrayList<FilterItem> arrayList = workSpaceActivity.filterItems;
        // filterItems must be non-null and position a valid index into it; otherwise the not-null
        // check or get throws before any task starts.
        Intrinsics.checkNotNull(arrayList);
        // toLowerCase() with no argument uses the device's default locale, so the name passed on
        // can differ between locales.
        String strToLowerCase = arrayList.get(i1).getFilterName().toLowerCase();
        Intrinsics.checkNotNullExpressionValue(strToLowerCase, "this as java.lang.String).toLowerCase()");
        BGImageView bGImageView = (BGImageView) workSpaceActivity.findViewCached(2131361935);
        Intrinsics.checkNotNullExpressionValue(bGImageView, "bgImageview");
        workSpaceActivity.new FilterTask(strToLowerCase, bGImageView, i1, 4).execute(new Void[0]);
    }
}
