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
import c9.a_2
import com.google.android.gms.internal.ads.gm0
import com.google.android.gms.internal.ads.jk1
import com.google.android.gms.internal.ads.ok1
import com.google.android.gms.internal.measurement.k_2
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
import u5.h_2
import u5.j_2
import u5.n
import u5.r_2
import u5.w4_2
import v9.o_2
import z5.k1_2
import z5.m1_2
import z9.b_2

/**
 * Static helpers plus listener callbacks; touch-down on a sticker view deletes its current
 * sticker.
 */
open class BitmapUtils() : StickerTouchListener, k1_2, OneSignal.w_2 {

    constructor(application: MyApplication) : this()

    companion object{

        // Private app file holding the persisted locales as one XML attribute.
        private const val SERIALIZED_LOCALES_FILENAME =
            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"

        val helper = a_2()

        val instance = BitmapUtils()

        var strings: Array<String>? = null
        // Returns a width by height bitmap. A BitmapDrawable already that size returns its own
        // bitmap, not a copy, so recycling the result also breaks the drawable.
        fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
            val bitmap: Bitmap
            if (drawable is BitmapDrawable) {
                if (width == drawable.bitmap.width && height == drawable.bitmap.height) {
                    bitmap = drawable.bitmap
                } else {
                    // The true flag enables filtering, so upscaling, say 100x50 to 200x100,
                    // interpolates pixels.
                    bitmap = Bitmap.createScaledBitmap(
                        drawable.bitmap, width, height,
                        true
                    )
                }
            } else {
                // Saved so drawing at the requested size leaves the drawable's bounds as they
                // were.
                val left = drawable.bounds.left
                val top = drawable.bounds.top
                val right = drawable.bounds.right
                val bottom = drawable.bounds.bottom
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(bitmap))
                // Restore the original bounds for other users of this drawable.
                drawable.setBounds(left, top, right, bottom)
            }
            return bitmap
        }

        // An empty string clears the record rather than writing an empty attribute.
        fun storeAppLocales(context: Context, appLocales: String) {
            if ("" == appLocales) {
                context.deleteFile(SERIALIZED_LOCALES_FILENAME)
                return
            }
            val fos: FileOutputStream
            try {
                fos = context.openFileOutput(
                    SERIALIZED_LOCALES_FILENAME,
                    Context.MODE_PRIVATE
                )
            } catch (e: FileNotFoundException) {
                Log.w(
                    "AppLocalesStorageHelper",
                    String.format(
                        "Storing App Locales : FileNotFoundException: Cannot open file %s for writing ",
                        SERIALIZED_LOCALES_FILENAME
                    )
                )
                // Nothing was opened, so there is nothing to close.
                return
            }
            val xmlSerializer = Xml.newSerializer()
            try {
                xmlSerializer.setOutput(fos, null)
                // Declares UTF-8 and standalone; readAppLocales parses the file as UTF-8 to match.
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
                // Failures are only logged. A partly written file fails to parse later, so
                // readAppLocales returns empty and deletes it.
                Log.w(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : Failed to persist app-locales: $appLocales", e
                )
            } finally {
                // Always closes the stream, even after a write failure; a close error is ignored.
                try {
                    fos.close()
                } catch (ignore: IOException) {
                }
            }
        }

        // Returns the stored locales, or an empty string. A missing file returns empty without
        // deleting anything; an unparsable file or one without locales is deleted.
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
                val outerDepth = xmlPullParser.depth
                while (true) {
                    val type = xmlPullParser.next()
                    // Stop at the end of the document or at an end tag no deeper than the starting
                    // depth.
                    if (type == XmlPullParser.END_DOCUMENT
                        || type == XmlPullParser.END_TAG
                        && xmlPullParser.depth <= outerDepth
                    ) {
                        break
                    }
                    // Only start tags can carry the attribute, so end tags and text are skipped.
                    if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                        continue
                    }
                    // The first locales tag wins; any later one is never read.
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
                    fis.close()
                } catch (ignore: IOException) {
                }
            }
            return if (!previouslyStoredLocales.isEmpty()) {
                Log.d(
                    "AppLocalesStorageHelper",
                    ("Reading app Locales : "
                            + "Locales read from file: " + SERIALIZED_LOCALES_FILENAME
                            + " , " + "appLocales: " + previouslyStoredLocales)
                )
                previouslyStoredLocales
            } else {
                // An empty record is removed so it is not read again.
                context.deleteFile(SERIALIZED_LOCALES_FILENAME)
                previouslyStoredLocales
            }
        }

        fun isMediaUri(uri: Uri?): Boolean {
            // True only for content URIs whose authority is MediaStore's; null gives false.
            return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && MediaStore.AUTHORITY == uri.authority
        }

        // Maps "requester_type_0" through "requester_type_6" to their digit, e.g.
        // "requester_type_3" gives "3". Other non-empty values pass through unchanged; a null
        // response, missing bundle or empty value gives "unspecified".
        fun getRequesterType(response: jk1?): String {
            val unspecifiedQueryInfoType = "unspecified"
            if (response == null) {
                return unspecifiedQueryInfoType
            }
            // response.a.t must be an ok1 here; any other type throws ClassCastException.
            val queryInfoBundle =
                (response.a.t as ok1).d.u
            val queryInfoType =
                if (queryInfoBundle == null) unspecifiedQueryInfoType else queryInfoBundle.getString(
                    "query_info_type"
                )
            if (TextUtils.isEmpty(queryInfoType)) {
                return unspecifiedQueryInfoType
            }
            when (queryInfoType) {
                "requester_type_0" -> return "0"
                "requester_type_1" -> return "1"
                "requester_type_2" -> return "2"
                "requester_type_3" -> return "3"
                "requester_type_4" -> return "4"
                "requester_type_5" -> return "5"
                "requester_type_6" -> return "6"
            }
            return queryInfoType
        }

        fun getQueryId(response: jk1?): String {
            if (response == null) {
                // A null response gives an empty id rather than null.
                return ""
            }
            val adResponse = (response.a.t as ok1).d
            return adResponse.H
        }

        fun  hasOverlayData(response: jk1?): Boolean {
            if (response != null) {
                val adResponse = (response.a.t as ok1).d
                // True when either K or P is set; a null response gives false.
                return adResponse.K != null || adResponse.P != null
            }
            return false
        }

        // Calls the named function of the object, or answers hasOwnProperty when the object has no such function.
        fun callHasOwnProperty(target: j_2, functionName: n, state: gm0, list: List<n>): n {
            // A function the object defines under that name takes precedence over the built-in
            // hasOwnProperty.
            if (target.c((functionName as r_2).s)) {
                val function = target.K(functionName.s)
                return if (function is h_2) {
                    function.a(state, list)
                } else {
                    throw IllegalArgumentException(
                        String.format("%s is not a function", functionName.s)
                    )
                }
            } else if ("hasOwnProperty" == functionName.s) {
                w4_2.h("hasOwnProperty", 1, list)
                // Evaluates the single argument with state, then tests its value as a property
                // name on target.
                return if (target.c(state.b(list[0]).g())) {
                    n.o
                } else {
                    n.p
                }
            } else {
                throw IllegalArgumentException(
                    String.format("Object has no function %s", functionName.s)
                )
            }
        }

        fun write(value: s9.n?, writer: b_2?) {
            o_2.X.b(writer, value)
        }
    }

    /**
     * Forwards the payload only when its i is set, otherwise forwards null. Exceptions are
     * printed, never rethrown.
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

    override fun zza_2(): Any {
        // reads the static holder first so that its class is initialized
        m1_2.b
        return Integer.valueOf(k_2.t.zza().f().toInt())
    }

    override fun onActionDown(textStickerView: TextStickerView, event: MotionEvent) {
        textStickerView.removeCurrentSticker()
    }

    override fun onActionUp(textStickerView: TextStickerView, event: MotionEvent) {
    }

    override fun onActionMove(textStickerView: TextStickerView, event: MotionEvent) {
    }
}
