package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/** Contract that launches the given Intent and wraps the result in an ActivityResult. */
class IntentResultContract : ActivityContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        // The caller's Intent is launched unchanged.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // Result code and data pass through without any parsing.
        return ActivityResult(resultCode, intent)
    }
}
