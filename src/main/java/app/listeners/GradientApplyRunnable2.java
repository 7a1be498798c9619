/*
 * Applies a content item's gradient to an image view in the workspace editor: it sets the view's
 * gradient flag and resource name from the item, looks that name up as a drawable in the app's
 * package, and draws it as a bitmap sized to the view.
 */
package app.listeners;

import androidx.core.content.res.ResourcesCompat;
import kotlin.jvm.internal.Intrinsics;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.imageedit.ObjImageView;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ContentItem;

public final class GradientApplyRunnable2 implements Runnable {
    public final ContentItem contentItem;
    public final WorkSpaceActivity workSpaceActivity;
    public final ObjImageView imageView;

    public GradientApplyRunnable2(ObjImageView objImageView, ContentItem contentItem, WorkSpaceActivity workSpaceActivity) {
        this.imageView = objImageView;
        this.contentItem = contentItem;
        this.workSpaceActivity = workSpaceActivity;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        ObjImageView objImageView = this.imageView;
        ContentItem item = this.contentItem;
        WorkSpaceActivity workSpaceActivity = this.workSpaceActivity;
        int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(objImageView, "$imageView");
        Intrinsics.checkNotNullParameter(item, "$contentItem");
        Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
        boolean gradientEnabled = true;
        // Only isGradient() equal to 1 enables the gradient; 0 or any other value disables it.
        if (item.isGradient() != 1) {
            gradientEnabled = false;
        }
        objImageView.setGradientEnabled(gradientEnabled);
        objImageView.setGradientResourceName(item.getGradientResourceName());
        Resources resources = workSpaceActivity.getResources();
        androidx.appcompat.app.AppCompatActivity activity = workSpaceActivity.getActivity();
        String gradientResourceName = item.getGradientResourceName();
        Intrinsics.checkNotNullParameter(gradientResourceName, "name");
        int identifier = activity.getResources().getIdentifier(gradientResourceName, "drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, which leaves the
                // drawable and then the bitmap null, so the view keeps its current image while its
                // gradient flag and name are already updated.
                Drawable drawable = identifier == 0 ? null : ResourcesCompat.getDrawable(resources, identifier, null);
        if (drawable != null) {
            bitmap = app.util.BitmapUtils.Companion.drawableToBitmap(drawable, objImageView.getWidth(), objImageView.getHeight());
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            // The tint is cleared first so the gradient bitmap shows its own colours, then the
            // bitmap is set at the view's current width and height.
            objImageView.setImageTintList(null);
            objImageView.setImageBitmapSized(bitmap, objImageView.getWidth(), objImageView.getHeight());
        }
    }
}
