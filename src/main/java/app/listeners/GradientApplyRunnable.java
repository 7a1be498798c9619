/*
 * Copies a content item's gradient flag and drawable name onto a BGImageView. It then renders that
 * drawable into a bitmap and hands the bitmap to the view. Width and height are read when the
 * runnable runs, so the bitmap matches the size the view has at that moment.
 */
package app.listeners;

import androidx.core.content.res.ResourcesCompat;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ContentItem;
import com.talrivo.views.BGImageView;

/**
 * Runnable for applying gradient to BGImageView after layout.
 */
public final class GradientApplyRunnable implements Runnable {

    public final BGImageView imageView;
    public final ContentItem contentItem;
    public final WorkSpaceActivity activity;

    public GradientApplyRunnable(BGImageView imageView, ContentItem contentItem, WorkSpaceActivity activity) {
        this.imageView = imageView;
        this.contentItem = contentItem;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the value 1 enables the gradient; any other value disables it.
        imageView.setGradientEnabled(contentItem.isGradient() == 1);
        imageView.setGradientResourceName(contentItem.getGradientResourceName());
        Resources resources = activity.getResources();
        AppCompatActivity context = activity.getActivity();
        String gradientName = contentItem.getGradientResourceName();
        int identifier = context.getResources().getIdentifier(gradientName, "drawable", context.getPackageName());
        // An identifier of 0 (name not found) yields no drawable; a null drawable stops the bitmap
        // step.
        android.graphics.drawable.Drawable drawable = identifier == 0 ? null : ResourcesCompat.getDrawable(resources, identifier, null);
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = app.util.BitmapUtils.Companion.drawableToBitmap(drawable, imageView.getWidth(), imageView.getHeight());
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            // The tint list is cleared before the bitmap is set, so the bitmap is drawn in its own
            // colors rather than tinted.
            imageView.setImageTintList(null);
            imageView.q(bitmap);
        }
    }
}
