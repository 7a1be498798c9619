/*
 * Intercepts key events on a dialog. The owner is a SearchActivity in mode 0 and a BaseFragment
 * otherwise. On the back key it cancels the owner's downloader or loader, and the activity branch
 * also dismisses its progress dialog. Both branches return true for every key, so the dialog never
 * handles keys itself.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talrivo.activities.SearchActivity;

import net.zendezo.FileDownloader;
import app.stickers.BaseFragment;

public final class KeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final Object owner;

    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        switch (mode) {
            case 0:
                final SearchActivity activity = (SearchActivity) owner;
                final int m = SearchActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Back arrives as separate down and up events, so the cancel and dismiss can each
                // run twice.
                if (n == KeyEvent.KEYCODE_BACK) {
                    final FileDownloader backHelper = activity.downloader;
                    if (backHelper != null) {
                        backHelper.cancel();
                        final Dialog dialog = activity.progressDialog;
                        // progressDialog must be set whenever a downloader exists, or checkNotNull
                        // throws.
                        Intrinsics.checkNotNull(dialog);
                        dialog.dismiss();
                    }
                }
                return true;
            default:
                final BaseFragment fragment = (BaseFragment) this.owner;
                final int state = BaseFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The loader is cancelled only when it is set. The fragment's dialog is not
                // dismissed here.
                if (n == KeyEvent.KEYCODE_BACK && fragment.loader != null) {
                    fragment.loader.cancel();
                }
                return true;
        }
    }

    /**
     * owner is typed as Object because mode 0 takes an activity and other modes take a fragment.
     */
    public KeyListener(final Object target, final int arg2) {
        this.mode = arg2;
        this.owner = target;
    }
}
