/*
 * Attaches one exception to another as suppressed, falling back to the inherited method when the
 * SDK level, read reflectively from Build.VERSION, is below KitKat.
 */
package exceptions

import android.os.Build
import ld.a_2

open class AddSuppressedStrategy() : a_2() {

    final override fun a(cause: Throwable, exception: Throwable) {
        // A null level, from a failed lookup or a non-positive value, takes the addSuppressed
        // path.
        if (BuildSdk.sdkInt != null && BuildSdk.sdkInt < Build.VERSION_CODES.KITKAT) {
            super.a(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

}

object BuildSdk {
    /**
     * Evaluated once on first access, so the reflective lookup runs a single time.
     */
    val sdkInt = BuildSdk.buildVersionSdk
    private val buildVersionSdk: Int?
        get() {
            try{
                val clazz = Class.forName("android.os.Build\$VERSION")
                val sdkIntValue = clazz.getField("SDK_INT").get(null) as Int
                return if (sdkIntValue == null || sdkIntValue <= 0){
                    null
                }else{
                    sdkIntValue;
                }
            }catch (ignore: Throwable) {
            }

            return null
        }
}
