/*
 * Media-scan completion callback whose behaviour is picked by kind. quietInstance (0) ignores the
 * result, and logInstance (1) logs the scanned path and the resulting URI under the
 * ExternalStorage tag.
 */
package app.stickers;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.talrivo.fragments.SavedFragment;

public final class ScanLogListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final ScanLogListener logInstance = new ScanLogListener(1);
    public static final ScanLogListener quietInstance = new ScanLogListener(0);
    public final int kind;

    public ScanLogListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        switch (this.kind) {
            case 0:
                int defaultPosition = SavedFragment.defaultPosition;
                return;
            // Every nonzero kind logs, not only 1; a null uri prints as the text null.
            default:
                Log.i("ExternalStorage", "Scanned " + str + ':');
                Log.i("ExternalStorage", "-> uri=" + uri);
                return;
        }
    }
}
