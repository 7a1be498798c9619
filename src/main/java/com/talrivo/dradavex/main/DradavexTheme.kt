/*
 * The crop screen's accent colour resource id crosses a Parcel as a single int. The Parcel
 * constructor reads that int back from the position where writeToParcel puts it.
 */
package com.talrivo.dradavex.main

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes

/**
 * Colours of the crop screen; accentColor is a colour resource.
 */
data class DradavexTheme(@ColorRes val accentColor: Int) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accentColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DradavexTheme> {
        override fun createFromParcel(parcel: Parcel): DradavexTheme = DradavexTheme(parcel)
        override fun newArray(size: Int): Array<DradavexTheme?> = arrayOfNulls(size)
    }
}
