/*
 * Stand-in for the device's media store (the MediaStore provider, authority "media"), which the host
 * (Android) supplies and Robolectric has not: the images table on SQLite with the columns the app reads
 * and writes. An insert with a relative path places the file under the external storage as the real
 * store does, files are read and written through openFile, and a delete request
 * (MediaStore.createDeleteRequest) waits until the user allows it (confirmDelete).
 * A test or start run registers it as a device has it:
 *   Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
 */
package mediastore

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class MediaStoreStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private var clock = 1_700_000_000L

    /** Uris of the last delete request, until confirmDelete(). */
    var deleteRequest: List<Uri> = emptyList()

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, _display_name TEXT, " +
                "title TEXT, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, date_added INTEGER, " +
                "date_modified INTEGER, datetaken INTEGER, description TEXT, is_pending INTEGER DEFAULT 0, _size INTEGER)"
        )
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        val name = v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        if (!v.containsKey(MediaStore.MediaColumns.DATA)) {
            v.put(MediaStore.MediaColumns.DATA, File(Environment.getExternalStorageDirectory(), "${v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)}/$name").path)
        }
        val file = File(v.getAsString(MediaStore.MediaColumns.DATA))
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.parentFile!!.name)
        v.put(MediaStore.Images.Media.BUCKET_ID, file.parent!!.lowercase().hashCode())
        if (!v.containsKey(MediaStore.MediaColumns.TITLE)) v.put(MediaStore.MediaColumns.TITLE, name.substringBeforeLast('.'))
        // Here date_added counts up by one per insert from a fixed start; the real media store
        // stamps the current time.
        if (!v.containsKey(MediaStore.MediaColumns.DATE_ADDED)) v.put(MediaStore.MediaColumns.DATE_ADDED, ++clock)
        val id = db.insert("images", null, v)
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
    }

    /** The selection and its arguments, narrowed to the row of a uri that ends in an id. */
    private fun where(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Pair<String?, Array<String>?> {
        val args = selectionArgs?.let { arrayOf(*it) }
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection to args
        return (if (selection.isNullOrEmpty()) "_id = ?" else "($selection) AND _id = ?") to ((args ?: emptyArray()) + id.toString())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.query("images", projection, where, args, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.update("images", values, where, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null).use { c ->
            while (c.moveToNext()) File(c.getString(0)).delete()
        }
        val (where, args) = where(uri, selection, selectionArgs)
        return db.delete("images", where, args)
    }

    /**
     * Always null here, while the real media store answers an item's MIME type.
     */
    override fun getType(uri: Uri): String? = null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null).use { c ->
            if (!c.moveToFirst()) throw java.io.FileNotFoundException(uri.toString())
            c.getString(0)
        }
        File(path).parentFile!!.mkdirs()
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != MediaStore.CREATE_DELETE_REQUEST_CALL) return null
        @Suppress("DEPRECATION")
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        deleteRequest = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        val ask = Intent("android.provider.action.DELETE_REQUEST").apply { clipData = clip }
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, ask, PendingIntent.FLAG_IMMUTABLE)) }
    }

    /** The user allows the last delete request. */
    fun confirmDelete() {
        deleteRequest.forEach { delete(it, null, null) }
        deleteRequest = emptyList()
    }
}
