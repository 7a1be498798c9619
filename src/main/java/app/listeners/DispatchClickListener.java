/*
 * Single click listener class that serves six unrelated screens, choosing the handler by kind and
 * casting target to what that handler expects. The handlers close an AlertDialog, run the back
 * action of two activities, reload a WebViewActivity with throttling, confirm the
 * WorkSpaceActivity colour picker, and cancel a bottom sheet. Kind and target are fixed at
 * construction, so the pairing chosen by the caller decides which cast must succeed.
 */
package app.listeners;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.adapters.ColorAdapter2;
import app.adapters.ColorNameAdapter;
import app.adapters.GradientAdapter;
import app.data.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.R;
import com.talrivo.activities.ContentActivity;
import com.talrivo.activities.LanguagesActivityNew;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.SavedFragment;
import com.skydoves.colorpickerview.ColorPickerView;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Type depends on kind: AlertDialog for 0, LanguagesActivityNew for 1,
     * ReminderTemplateActivity for 2, WebViewActivity for 3, WorkSpaceActivity for 4,
     * BottomSheetDialog for 5 and any other value.
     */
    public final Object target;

    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onClick0(View view) {
        AlertDialog dialog = (AlertDialog) this.target;
        int i = ContentActivity.defaultIndex;
        Intrinsics.checkNotNullParameter(dialog, "$alertDialog");

        dialog.dismiss();
    }

    private final void onClick1(View v) {
        LanguagesActivityNew activity = (LanguagesActivityNew) this.target;
        int i = LanguagesActivityNew.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Uses the activity's back handling, so any override it has runs just as for the system
        // back key.
        activity.onBackPressed();


    }

    private final void onClick2(View v) {
        ReminderTemplateActivity activity = (ReminderTemplateActivity) this.target;
        int i = ReminderTemplateActivity.clinitMarker;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onBackPressed();

    }

    private final void onClick3(View v) {
        WebViewActivity activity = (WebViewActivity) this.target;
        int i = WebViewActivity.MAX_UNUSED;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Throttle: a click counts only if at least 1000 ms have passed since the last accepted
        // one. For example, with the last accepted click at 5000 ms, a click at 5600 ms is dropped
        // and one at 6000 ms passes. elapsedRealtime is monotonic, so wall-clock changes do not
        // affect it.
        if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
            activity.lastClickTime = SystemClock.elapsedRealtime();

            // The reload runs 1000 ms later on the Looper of the calling thread, which is the main
            // thread for a click.
            new Handler().postDelayed(new WebViewReloadRunnable(activity, 2), 1000);
        }
    }

    private final void onClick4(View view) {
        WorkSpaceActivity activity = (WorkSpaceActivity) this.target;
        int i = WorkSpaceActivity.clinitMarker;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {


            // With no colour chosen yet, the adapters are left alone, but onColorPicked still runs
            // below.
            if ((((ColorPickerView) activity.findCachedViewById(R.id.colorPickerView)).getColorEnvelope()) != null) {
                // Update RecyclerView items as per PixelColor

                if (activity.secondColorAdapter != null) {
                    ColorAdapter2 adapter = activity.secondColorAdapter;
                    // Both colour adapters receive the same picked colour, so their selections
                    // match the picker.
                    int colorEnvelope = (((ColorPickerView) activity.findCachedViewById(R.id.colorPickerView)).getColorEnvelope()).getColor();
                    adapter.selectItem(colorEnvelope);

                }

                if (activity.colorNameAdapter != null) {
                    ColorNameAdapter adapter = activity.colorNameAdapter;
                    int colorEnvelope = (((ColorPickerView) activity.findCachedViewById(R.id.colorPickerView)).getColorEnvelope()).getColor();
                    adapter.selectItem(colorEnvelope);

                }

                if (activity.gradientAdapter != null) {
                    GradientAdapter adapter = activity.gradientAdapter;
                    String str = "";
                    // The gradient adapter gets an empty name rather than the picked colour.
                    adapter.selectGradient(str);

                }

            }
            activity.onColorPicked();


        } catch (Exception exception) {
            // Any failure in the lookup or the adapters is printed and swallowed, and
            // onColorPicked is skipped if an earlier step throws.
            exception.printStackTrace();
        }
    }

    private final void onClick5(View view) {
        BottomSheetDialog dialog = (BottomSheetDialog) this.target;
        int i = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");

        // The cancel only happens when the click gate passes; a refused click keeps the sheet
        // open.
        if (AppConstants.utils.isClickAllowed()) {
            dialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                onClick0(view);
                break;
            case 1:
                onClick1(view);
                break;
            case 2:
                onClick2(view);
                break;
            case 3:
                onClick3(view);
                break;
            case 4:
                onClick4(view);
                break;
            case 5:
            // Kind 5 and any unknown value cancel a bottom sheet.
            default:
                onClick5(view);
                break;
        }
    }
}
