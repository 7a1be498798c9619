package app.listeners;

import android.content.Intent;

import app.data.EditorState;
import com.talrivo.activities.BaseActivity;
import com.talrivo.dradavex.main.DradavexActivity;

import java.io.File;

/**
 * Callback for the crop screen. onChanged returns the cropped file path to the caller, and onSuccess
 * records task completion in prefs.
 */
public final class DradavexResultCallback implements androidx.lifecycle.Observer<Object>, com.google.android.gms.tasks.OnSuccessListener<Object> {
    public final BaseActivity host;

    @Override
    public final void onChanged(Object obj) {
        // host must be a DradavexActivity here, or the cast throws.
        DradavexActivity dradavexActivity = (DradavexActivity) this.host;
        File file = (File) obj;
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        // A result code of -1 equals Activity.RESULT_OK. The caller reads the file path from the
        // "path" extra.
        dradavexActivity.setResult(-1, intent);
        dradavexActivity.finish();
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseActivity baseActivity = this.host;
        androidx.navigation.NavDeepLinkRequest prefs = baseActivity.getPrefs();
        prefs.putBoolean(EditorState.keyTaskDone, true);
    }

    public DradavexResultCallback(BaseActivity baseActivity) {
        this.host = baseActivity;
    }
}
