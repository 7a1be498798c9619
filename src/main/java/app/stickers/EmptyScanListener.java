/*
 * Scan-completion callback that ignores the scanned path and URI; the shared INSTANCE serves any
 * scan that needs no follow-up.
 */
package app.stickers;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.talrivo.fragments.SavedFragment;

public final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final EmptyScanListener INSTANCE = new EmptyScanListener();

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        int defaultPosition = SavedFragment.defaultPosition;
    }
}
