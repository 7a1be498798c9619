/*
 * Click listener with two behaviours chosen by id, which each constructor fixes. For a favourite
 * row (0), it requires network availability and an allowed click, then posts a
 * DelayedItemClickRunnable 62 ms later. For a ResourceIds option (1), it records the chosen index
 * and stores a fresh Calendar in now. It then seeds the pending year, month and day from
 * getCalendar(). Finally it opens a non-cancelable DatePickerDialog with ResourceIds as its
 * date-set callback and cancels the bottom sheet.
 */
package app.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;

import app.data.AppConstants;
import app.stickers.ResourceIds;
import kotlin.jvm.internal.Intrinsics;

public final class DialogOrPostClickListener implements View.OnClickListener {
    /**
     * 0 for the favourite-row click and 1 for the date-picker option; any other value makes
     * onClick do nothing.
     */
    public final int id;
    public final Object self;
    public final int position;
    public final Object arg;

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                FavouriteAdapter favouriteAdapter = (FavouriteAdapter) self;
                FavouriteAdapter.FavouriteViewHolder favouriteViewHolder = (FavouriteAdapter.FavouriteViewHolder) arg;
                int index = position;
                Intrinsics.checkNotNullParameter((Object) favouriteAdapter, "this$0");
                Intrinsics.checkNotNullParameter((RecyclerView.ViewHolder) favouriteViewHolder, "$itemViewHolder");
                AppConstants.AppUtils appUtils = AppConstants.utils;
                Activity activity = favouriteAdapter.activity;
                // activity is a late-initialised property, so a null value throws
                // UninitializedPropertyAccessException before either check runs.
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Both checks must pass. Offline or disallowed clicks are ignored silently and no
                // runnable is queued.
                if (appUtils.isNetworkAvailable(activity) && appUtils.isClickAllowed()) {
                    favouriteViewHolder.itemView.postDelayed(new DelayedItemClickRunnable(favouriteAdapter, view, index), 62);
                    return;
                }
                return;
            }
            case 1: {
                ResourceIds resourceIds = (ResourceIds) self;
                int index = position;
                Intrinsics.checkNotNullParameter((Object) resourceIds, "this$0");
                Intrinsics.checkNotNullParameter((Object) ((BottomSheetDialog) arg), "$dialog");
                if (AppConstants.utils.isClickAllowed()) {
                    // The chosen option's index is kept on ResourceIds, which is also the
                    // OnDateSetListener given to the dialog below.
                    resourceIds.selectedIndex = index;
                    Calendar instance = Calendar.getInstance();
                    Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
                    resourceIds.now = instance;
                    // Calendar field 1 is YEAR, 2 is MONTH (zero-based, so January is 0) and 5 is
                    // DAY_OF_MONTH, which matches the zero-based month DatePickerDialog expects.
                    resourceIds.pendingYear = resourceIds.getCalendar().get(1);
                    resourceIds.pendingMonth = resourceIds.getCalendar().get(2);
                    resourceIds.pendingDay = resourceIds.getCalendar().get(5);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(resourceIds.requireActivity(), resourceIds, resourceIds.pendingYear, resourceIds.pendingMonth, resourceIds.pendingDay);
                    // A minimum of the current time keeps days before today from being picked.
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                    // Not cancelable, so the back button or a touch outside the dialog does not
                    // dismiss the picker.
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();
                    ((BottomSheetDialog) arg).cancel();
                }
            }
        }
    }

    /**
     * Date-picker variant: id 1, with the bottom sheet to cancel once the picker is shown.
     */
    public DialogOrPostClickListener(ResourceIds self, int position, BottomSheetDialog arg) {
        id = 1;
        this.self = self;
        this.position = position;
        this.arg = arg;
    }

    /**
     * Favourite-row variant: id 0, with the row's holder used to post the delayed runnable.
     */
    public DialogOrPostClickListener(FavouriteAdapter self, FavouriteAdapter.FavouriteViewHolder arg, int position) {
        id = 0;
        this.self = self;
        this.arg = arg;
        this.position = position;
    }
}
