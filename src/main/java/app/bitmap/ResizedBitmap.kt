/*
 * Holds one bitmap, possibly null, as an immutable value with data-class equality and copy.
 */
package app.bitmap

import android.graphics.Bitmap

data class ResizedBitmap(val bitmap: Bitmap?)
