/*
 * Holds version 1.7.10 as one packed integer code that drives ordering, equality and hashing,
 * while toString rebuilds the dotted text.
 */
package app.version

class AppVersion : Comparable<AppVersion> {
    val major: Int = 1
    val minor: Int = 7
    val patch: Int = 10
    val versionCode: Int

    /**
     * The code is 1 × 65536 + 7 × 256 + 10 = 67338; require throws IllegalArgumentException if a
     * component does not fit in one byte.
     */
    init {
        require(1 in 0..255 && 7 in 0..255 && 10 in 0..255) {
            "Version components are out of range: 1.7.10"
        }
        // major, minor and patch packed one byte each
        versionCode = 67338
    }

    override fun compareTo(other: AppVersion): Int {
        return this.versionCode - other.versionCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other as? AppVersion)?.let { this.versionCode == it.versionCode } ?: false
    }

    override fun hashCode(): Int = versionCode

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        @JvmField
        val CURRENT: AppVersion = AppVersion()
    }
}
