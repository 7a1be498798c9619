/*
 * Applies a content item's gradient to an image view. It copies the item's gradient flag and
 * resource name onto the view, then looks the name up as a drawable in the app package. A found
 * drawable is rendered to a bitmap at the view's current size and set as the image with the tint
 * cleared. When the name matches no drawable, the view gets only the flag and the name.
 */
package app.listeners;

import androidx.core.content.res.ResourcesCompat;
import kotlin.jvm.internal.Intrinsics;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

import app.imageedit.ObjImageView;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ContentItem;

public final class GradientApplyTask implements Runnable {
    public final ObjImageView imageView;
    public final ContentItem contentItem;
    public final WorkSpaceActivity workSpace;

    @Override
    public final void run() {
        final ObjImageView imageView = this.imageView;
        final ContentItem contentItem = this.contentItem;
        final WorkSpaceActivity workspace = this.workSpace;
        final int flag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(imageView, "$imageView");
        Intrinsics.checkNotNullParameter(contentItem, "$contentItem");
        Intrinsics.checkNotNullParameter(workspace, "this$0");
        // isGradient is an int flag, and only the value 1 enables the gradient.
        imageView.setGradientEnabled(contentItem.isGradient() == 1);
        imageView.setGradientResourceName(contentItem.getGradientResourceName());

        final Resources resources = workspace.getResources();
        final String gradient = contentItem.getGradientResourceName();
        final AppCompatActivity activity = workspace.getActivity();
        // getIdentifier returns 0 when no drawable has that name, and the next line treats 0 as no
        // drawable.
        final int identifier = activity.getResources()
                .getIdentifier(gradient, "drawable", activity.getPackageName());

        Bitmap bitmap;
        final Drawable postDrawable =
                identifier == 0 ? null : ResourcesCompat.getDrawable(resources, identifier, null);
        if (postDrawable != null) {
            // The bitmap size is the view's current width and height, so a view that has not been
            // measured yet gives 0 by 0.
            bitmap = app.util.BitmapUtils.Companion.drawableToBitmap(postDrawable,
                    imageView.getWidth(), imageView.getHeight());
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            // Clearing the tint list keeps any tint from recoloring the gradient bitmap.
            imageView.setImageTintList(null);
            imageView.setImageBitmapSized(bitmap, imageView.getWidth(), imageView.getHeight());
        }
    }

    public GradientApplyTask(final ObjImageView imageView, final ContentItem contentItem, final WorkSpaceActivity workspace) {
        this.imageView = imageView;
        this.contentItem = contentItem;
        this.workSpace = workspace;
    }
}
