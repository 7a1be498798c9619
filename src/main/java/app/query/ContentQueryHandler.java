/*
 * Subclasses AsyncQueryHandler over the given ContentResolver without overriding any of its
 * completion callbacks.
 */
package app.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public final class ContentQueryHandler extends AsyncQueryHandler {

    public ContentQueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }
}
