/*
 * Opens FullScreenActivity for one page of ImageActivity's pager, passing that page's file path
 * under the "path" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.talrivo.activities.FullScreenActivity;
import com.talrivo.activities.ImageActivity;

public final class ImageItemClickListener implements View.OnClickListener {
    public final ImageActivity activity;
    public final ImageActivity.ImagePagerAdapter pagerAdapter;
    /**
     * Index into pagerAdapter.files, fixed when the listener is built, so each page keeps its own
     * listener.
     */
    public final int position;

    public ImageItemClickListener(ImageActivity activity, ImageActivity.ImagePagerAdapter pagerAdapter, int position) {
        this.activity = activity;
        this.pagerAdapter = pagerAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ImageActivity imageActivity = this.activity;
        ImageActivity.ImagePagerAdapter imagePagerAdapter = this.pagerAdapter;
        int i = this.position;
        // The file is read at click time, so the list must still hold an entry at this index. The
        // adapter's context builds the Intent and ImageActivity starts it.
        imageActivity.startActivity(new Intent(imagePagerAdapter.context, FullScreenActivity.class).putExtra("path", imagePagerAdapter.files.get(i).getAbsolutePath()));
    }
}
