/*
 * Companion helpers turn a Drawable into a bitmap of a given size, store and read back an
 * app-locales string in a private XML file, test a Uri for the MediaStore content authority, and
 * write a Gson JsonElement. storeAppLocales and readAppLocales share one file name. An empty
 * string deletes the file, and reading yields an empty string when the file is missing, unreadable
 * or holds an empty value. Instances act as a sticker touch listener that removes the current
 * sticker on touch down, and as a OneSignal.w_2 whose a method passes a value back to its
 * argument.
 */
package app.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import android.view.MotionEvent
import app.sticker.StickerTouchListener
import com.onesignal.OneSignal
import com.onesignal.z1_2
import com.talrivo.MyApplication
import com.talrivo.views.sticker.TextStickerView
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import com.google.gson.JsonElement
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonWriter

/**
 * Can be registered both as a sticker touch listener and as a OneSignal.w_2 callback.
 */
open class BitmapUtils() : StickerTouchListener, OneSignal.w_2 {

    /**
     * Discards the application argument and delegates to the no-argument constructor.
     */
    constructor(application: MyApplication) : this()

    companion object{

        // Lives in the app's private files directory; writing, reading and deletion all go through
        // this one name.
        private const val SERIALIZED_LOCALES_FILENAME =
            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"

        // Single shared instance, created when the companion object initializes.
        val instance = BitmapUtils()

        var strings: Array<String>? = null
        // A BitmapDrawable whose bitmap already matches width x height is returned as is;
        // otherwise its bitmap is copied with filtering, so 100x100 asked at 50x50 gives a new
        // scaled bitmap. Any other drawable is rendered into a fresh ARGB_8888 bitmap of the
        // requested size.
        fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
            val bitmap: Bitmap
            if (drawable is BitmapDrawable) {
                if (width == drawable.bitmap.width && height == drawable.bitmap.height) {
                    // Same Bitmap object the drawable holds, so changing or recycling the result
                    // affects the drawable too.
                    bitmap = drawable.bitmap
                } else {
                    bitmap = Bitmap.createScaledBitmap(
                        drawable.bitmap, width, height,
                        true
                    )
                }
            } else {
                // Bounds are saved because setBounds below changes the drawable's own state; they
                // are restored after drawing so other users of the drawable see no change.
                val left = drawable.bounds.left
                val top = drawable.bounds.top
                val right = drawable.bounds.right
                val bottom = drawable.bounds.bottom
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(bitmap))
                drawable.setBounds(left, top, right, bottom)
            }
            return bitmap
        }

        // An empty string removes the record instead of writing an empty attribute; readAppLocales
        // also deletes the file when it finds an empty value.
        fun storeAppLocales(context: Context, appLocales: String) {
            if ("" == appLocales) {
                context.deleteFile(SERIALIZED_LOCALES_FILENAME)
                return
            }
            val fos: FileOutputStream
            try {
                // MODE_PRIVATE replaces any earlier contents of the file.
                fos = context.openFileOutput(
                    SERIALIZED_LOCALES_FILENAME,
                    Context.MODE_PRIVATE
                )
            } catch (e: FileNotFoundException) {
                // The file cannot be opened, so this logs and returns without writing anything.
                Log.w(
                    "AppLocalesStorageHelper",
                    String.format(
                        "Storing App Locales : FileNotFoundException: Cannot open file %s for writing ",
                        SERIALIZED_LOCALES_FILENAME
                    )
                )
                return
            }
            // Produces one locales element with an application_locales attribute under a UTF-8
            // declaration marked standalone.
            val xmlSerializer = Xml.newSerializer()
            try {
                xmlSerializer.setOutput(fos, null)
                xmlSerializer.startDocument("UTF-8", true)
                xmlSerializer.startTag(null, "locales")
                xmlSerializer.attribute(null, "application_locales", appLocales)
                xmlSerializer.endTag(null, "locales")
                xmlSerializer.endDocument()
                Log.d(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : app-locales: " + appLocales + " persisted successfully."
                )
            } catch (e: Exception) {
                // Any serializer failure is only logged; the finally block below still closes the
                // stream.
                Log.w(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : Failed to persist app-locales: $appLocales", e
                )
            } finally {
                try {
                    // Close errors are swallowed, so storeAppLocales never throws for I/O on
                    // close.
                    fos.close()
                } catch (ignore: IOException) {
                }
            }
        }

        // Returns the stored string, or an empty string when the file is missing or cannot be
        // parsed; parse and I/O errors are logged, not thrown.
        fun readAppLocales(context: Context): String {
            val fis: FileInputStream
            fis = try {
                context.openFileInput(SERIALIZED_LOCALES_FILENAME)
            } catch (e: FileNotFoundException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Locales record file not found: $SERIALIZED_LOCALES_FILENAME"
                )
                return ""
            }
            var previouslyStoredLocales = ""
            try {
                val xmlPullParser = Xml.newPullParser()
                xmlPullParser.setInput(fis, "UTF-8")
                // Depth is 0 before the first event, so the loop stops at end of document or at an
                // end tag that climbs back to that depth.
                val outerDepth = xmlPullParser.depth
                while (true) {
                    val type = xmlPullParser.next()
                    if (type == XmlPullParser.END_DOCUMENT
                        || type == XmlPullParser.END_TAG
                        && xmlPullParser.depth <= outerDepth
                    ) {
                        break
                    }
                    // Only tag starts reach the name check below; end tags and text are passed
                    // over.
                    if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                        continue
                    }
                    // The first element named locales supplies the value, and the search stops
                    // there.
                    if ("locales" == xmlPullParser.name) {
                        previouslyStoredLocales =
                            xmlPullParser.getAttributeValue(null, "application_locales")
                        break
                    }
                }
            } catch (e: XmlPullParserException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Unable to parse through file :$SERIALIZED_LOCALES_FILENAME"
                )
            } catch (e: IOException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Unable to parse through file :$SERIALIZED_LOCALES_FILENAME"
                )
            } finally {
                try {
                    // The stream is closed on every path, with close errors ignored.
                    fis.close()
                } catch (ignore: IOException) {
                }
            }
            // A non-empty value is logged and returned; an empty one makes the file get deleted
            // before returning.
            return if (!previouslyStoredLocales.isEmpty()) {
                Log.d(
                    "AppLocalesStorageHelper",
                    ("Reading app Locales : "
                            + "Locales read from file: " + SERIALIZED_LOCALES_FILENAME
                            + " , " + "appLocales: " + previouslyStoredLocales)
                )
                previouslyStoredLocales
            } else {
                context.deleteFile(SERIALIZED_LOCALES_FILENAME)
                previouslyStoredLocales
            }
        }

        // True only for a non-null content-scheme Uri whose authority equals MediaStore.AUTHORITY.
        fun isMediaUri(uri: Uri?): Boolean {
            return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && MediaStore.AUTHORITY == uri.authority
        }

        // Delegates to Gson's built-in JsonElement adapter, which writes a null value as JSON
        // null.
        fun write(value: JsonElement?, writer: JsonWriter?) {
            TypeAdapters.JSON_ELEMENT.write(writer, value)
        }
    }

    /**
     * Calls pushResult.a with pushResult.d when both d and d.i are non-null, and with null
     * otherwise; any exception is printed and not rethrown.
     */
    override fun a(pushResult: z1_2) {
        try {
            val payload = pushResult.d
            if (payload != null) {
                if (payload.i != null) {
                    pushResult.a(pushResult.d)
                } else {
                    pushResult.a(null)
                }
            }
            else {
                pushResult.a(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Touch down removes the view's current sticker; touch up and move do nothing.
     */
    override fun onTouchDown(textStickerView: TextStickerView, event: MotionEvent) {
        textStickerView.removeCurrentSticker()
    }

    override fun onTouchUp(textStickerView: TextStickerView, event: MotionEvent) {
    }

    override fun onTouchMove(textStickerView: TextStickerView, event: MotionEvent) {
    }
}
