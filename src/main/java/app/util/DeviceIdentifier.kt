/*
 * Reads ANDROID_ID, hashes its UTF-8 bytes with MD5 and returns the digest as hex; a missing id is
 * hashed as an empty input.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * The app's device id: the MD5 hash, in lower-case hex, of the device's ANDROID_ID.
 */
object DeviceIdentifier {

    @JvmStatic
    @SuppressLint("HardwareIds")
    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun get(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val digest = MessageDigest.getInstance("MD5").digest(androidId.toByteArray(charset("UTF-8")))
        val sb = StringBuilder()
        // MD5 gives 16 bytes, so the result is 32 characters; masking with 0xff turns a byte of -1
        // into 255, written ff.
        for (b in digest) sb.append(String.format("%02x", b.toInt() and 0xff))
        return sb.toString()
    }
}
