/*
 * A crop job is a sealed Parcelable with one subclass, Manual. Manual writes its fields into a
 * Parcel in a fixed order, and its CREATOR reads them back in that same order. If a field is
 * added, moved or removed on one side, the other side must change the same way, or every field
 * after it is misread.
 */
package com.talrivo.dradavex.main

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.talrivo.dradavex.util.AspectRatio
import java.io.File

/**
 * What the crop screen is asked to do. It travels to DradavexActivity as the Parcelable extra
 * KEY_CROP_REQUEST.
 */
sealed class CropRequest : Parcelable {
    abstract val sourceUri: Uri
    abstract val requestCode: Int
    abstract val excludedAspectRatios: ArrayList<AspectRatio>
    abstract val theme: DradavexTheme

    /**
     * Crops sourceFile (a private copy of sourceUri, or null to read sourceUri itself) into
     * destinationFile.
     */
    class Manual(
        override val sourceUri: Uri,
        val sourceFile: File?,
        val destinationFile: File,
        override val requestCode: Int,
        override val excludedAspectRatios: ArrayList<AspectRatio>,
        override val theme: DradavexTheme
    ) : CropRequest() {

        /**
         * The field order here must match createFromParcel exactly. A null sourceFile is written
         * as a null string and comes back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(sourceUri, flags)
            parcel.writeString(sourceFile?.absolutePath)
            parcel.writeString(destinationFile.absolutePath)
            parcel.writeInt(requestCode)
            // Aspect ratios travel as their names and are rebuilt with AspectRatio.valueOf, so
            // each value must keep its name for the trip to work.
            parcel.writeStringList(excludedAspectRatios.map { it.name })
            parcel.writeParcelable(theme, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Manual> {
            override fun createFromParcel(parcel: Parcel): Manual {
                // The `!!` holds because writeToParcel always writes a non-null sourceUri first.
                val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
                val source = parcel.readString()?.let { File(it) }
                val destination = File(parcel.readString()!!)
                val requestCode = parcel.readInt()
                val names = ArrayList<String>()
                // readStringList fills the list it is given, which is why an empty list is made
                // first.
                parcel.readStringList(names)
                val theme = parcel.readParcelable<DradavexTheme>(DradavexTheme::class.java.classLoader)!!
                return Manual(uri, source, destination, requestCode,
                    ArrayList(names.map { AspectRatio.valueOf(it) }), theme)
            }

            override fun newArray(size: Int): Array<Manual?> = arrayOfNulls(size)
        }
    }
}
