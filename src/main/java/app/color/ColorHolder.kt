/*
 * Holds a fixed-length int array of channels, optionally seeded at construction, with equality and
 * hashing based on the exact class and the array contents.
 */
package app.color

abstract class ColorHolder(length: Int, colorToCopy: IntArray?) : ColorBase {
    private val channels: IntArray = IntArray(length)

    fun copyFrom(color: ColorHolder) {
        // Copies every channel of color starting at index 0; throws if color has more channels
        // than this holder.
        color.channels.copyInto(this.channels)
    }

    override fun hashCode(): Int {
        return channels.contentHashCode()
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ColorHolder
        return channels.contentEquals(other.channels)
    }

    fun setColorAt(i: Int, r: Int, g: Int, b: Int) {
        // Clamps r into the range g..b, so (300, 0, 255) stores 255; coerceIn throws if g is
        // greater than b.
        channels[i] = r.coerceIn(g, b)
    }
    /**
     * Runs after channels is created because it is declared later; a longer colorToCopy throws,
     * and a shorter one fills only the leading slots.
     */
    init {
        if (colorToCopy != null) colorToCopy.copyInto(channels)
    }
}
