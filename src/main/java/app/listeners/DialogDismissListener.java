/*
 * Stateless dialog button handler shared through one static instance; whichever button is pressed,
 * it dismisses the dialog that delivered the click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.talrivo.activities.WorkSpaceActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public static final DialogDismissListener instance = new DialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = WorkSpaceActivity.clinitMarker;
        // Throws if the framework passes a null dialog.
        Intrinsics.checkNotNull(dialogInterface);
        dialogInterface.dismiss();
    }
}
