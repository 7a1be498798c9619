/*
 * Shared dialog button listener that closes the dialog whichever button was pressed; a null dialog
 * fails the null check before dismiss is reached.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;

import com.talrivo.activities.WorkSpaceActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNull(dialogInterface);
        dialogInterface.dismiss();
    }
}
