/*
 * Click handler with three branches chosen by kind, the owner being cast to the type each branch
 * needs. Kind 0 shares the file the gallery pager is showing, guarded against taps less than a
 * second apart. Kind 1 asks for confirmation before deleting a workspace element, and any other
 * kind switches the crop fragment from its menu to the crop view and passes the cropped data to
 * the fragment's callback.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.functions.Function1;
import app.data.AppConstants;

import com.talrivo.R;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.dradavex.cropview.CropView;
import com.talrivo.dradavex.ui.ImageCropFragment;


public final class ImageActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ImageActionClickListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ImageActivity imageActivity = (ImageActivity) this.owner;
                int i = ImageActivity.DEFAULT_INDEX;
                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - imageActivity.lastClickTime < 1000) {
                    return;
                }
                // Recorded only for accepted taps, so the one-second window counts from the last
                // share that went through.
                imageActivity.lastClickTime = SystemClock.elapsedRealtime();
                if (AppConstants.filesList.size() > 0) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) imageActivity.findCachedView(R.id.imageViewShare);
                    // The pager's current item indexes the shared filesList, so both must list the
                    // same files in the same order.
                    String absolutePath = AppConstants.filesList.get(((ViewPager) imageActivity.findCachedView(R.id.viewPager)).getCurrentItem()).getAbsolutePath();
                    imageActivity.shareFile(appCompatImageView, absolutePath);
                    return;
                }
                return;
            case 1:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(workSpaceActivity.getActivity(), 2131951627);
                    builder.setMessage(workSpaceActivity.getString(R.string.delete_photo_alert_msg));
                    // Cancel uses the shared DialogDismissListener instance; only OK runs
                    // DeleteElementListener, which receives the workspace activity.
                    builder.setNegativeButton(workSpaceActivity.getString(R.string.cancel), DialogDismissListener.instance);
                    builder.setPositiveButton(workSpaceActivity.getString(R.string.ok), new DeleteElementListener(workSpaceActivity));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Dialog buttons exist only after show(), so their text colors are set
                    // afterwards; -1 and -2 are the positive and negative button ids of
                    // DialogInterface.
                    alertDialog.getButton(-1).setTextColor(androidx.core.content.ContextCompat.getColor(workSpaceActivity.getActivity(), 2131099685));
                    alertDialog.getButton(-2).setTextColor(androidx.core.content.ContextCompat.getColor(workSpaceActivity.getActivity(), 2131100034));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                ImageCropFragment imageCropFragment = (ImageCropFragment) this.owner;
                ImageCropFragment.CropCompanion cropCompanion = ImageCropFragment.companion;
                ((LinearLayout) imageCropFragment.findCachedView(R.id.viewCrop)).setVisibility(View.VISIBLE);
                ((LinearLayout) imageCropFragment.findCachedView(R.id.clMenu)).setVisibility(View.GONE);
                // With no callback set the cropped data is never read from the CropView.
                Function1 block = imageCropFragment.cropCallback;
                if (block != null) {
                    block.invoke(((CropView) imageCropFragment.findCachedView(R.id.cropView)).getCroppedData());
                    return;
                }
                return;
        }
    }
}
