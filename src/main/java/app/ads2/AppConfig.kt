package app.ads2

import android.app.Activity
import androidx.navigation.h_2

/**
 * Its prefs are where ConfigResponseCallback stores the response.
 */
class AppConfig(activity: Activity?) {
    val prefs: h_2 = h_2(activity)
    val encodedValue = "YURtbURZMjl0TEhwb1FuTjBiM0o1YzNSaGNpNXpkRzl5ZVM1dFlXdGxjaTVqY21WaGRHOXlMUkI3aHE="
}
