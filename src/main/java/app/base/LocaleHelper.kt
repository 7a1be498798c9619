package app.base

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

/**
 * Applies the language kept under the locale helper key of the default preferences to a context's
 * resources. MyApplication writes that key in attachBaseContext and then calls onAttach.
 */
object LocaleHelper {
    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language.PostPlus"

    @JvmStatic
    fun onAttach(context: Context): Context {
        // The stored code is used when present; with no stored value, or null, the device's
        // current language is used.
        val lang = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SELECTED_LANGUAGE, Locale.getDefault().language) ?: Locale.getDefault().language
        val locale = Locale(lang)
        // The process-wide default changes too, so later Locale.getDefault() calls return the
        // chosen language.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // The given context's resources are updated in place and the same context is returned.
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return context
    }
}
