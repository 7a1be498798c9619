/*
 * Click handler for SaveTemplateActivity chosen by kind. Kind 0 shares the saved image at the
 * activity's imagePath to WhatsApp, passing along an image view from the layout. Kind 1 or any
 * other value cancels a bottom sheet. The share is gated by the click-rate check in
 * AppConstants.utils; the cancel is not, so each tap reaches the dialog.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.AppConstants;
import app.stickers.ResourceIds;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.activities.SaveTemplateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SaveTemplateClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * SaveTemplateActivity for kind 0 and BottomSheetDialog otherwise; each handler casts it.
     */
    public final Object target;

    public SaveTemplateClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onClick0(View view) {
        SaveTemplateActivity activity = (SaveTemplateActivity) this.target;
        int i = SaveTemplateActivity.PLACEHOLDER_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        if (AppConstants.utils.isClickAllowed()) {

            AppCompatImageView imageViewWhatsApp = (AppCompatImageView) activity.findCachedViewById(2131362351);

            Intrinsics.checkNotNullExpressionValue(imageViewWhatsApp, "imageViewWhatsApp");
            activity.shareToWhatsApp(imageViewWhatsApp, activity.imagePath);
        }
    }

    private final void onClick1(View view) {
        BottomSheetDialog dialog = (BottomSheetDialog) this.target;
        int i = ResourceIds.clinitMarker;
        Intrinsics.checkNotNullParameter(dialog, "$dialog1");
        dialog.cancel();

    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                onClick0(view);
                break;
            case 1:
            default:
                onClick1(view);
                break;
        }
    }
}
