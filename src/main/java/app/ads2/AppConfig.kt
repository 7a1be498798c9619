/*
 * Pairs a NavDeepLinkRequest preference store built from the activity with a fixed encoded string.
 */
package app.ads2

import android.app.Activity
import androidx.navigation.NavDeepLinkRequest

class AppConfig(activity: Activity?) {
    val prefs: NavDeepLinkRequest = NavDeepLinkRequest(activity)
    val encodedValue = "YURtbURZMjl0TEhwb1FuTjBiM0o1YzNSaGNpNXpkRzl5ZVM1dFlXdGxjaTVqY21WaGRHOXlMUkI3aHE="
}
