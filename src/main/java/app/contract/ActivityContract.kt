package app.contract

import android.content.Context
import android.content.Intent

// Builds an Intent from an input and turns the returned result into an output.
abstract class ActivityContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * intent may be null when the launched activity returned no data.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
    /**
     * Returns a result that is available without launching anything, or null when the
     * Intent has to be launched.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        // By default nothing is known up front, so the Intent is always launched.
        return null
    }

    /** @see [getSynchronousResult]  */
    class SynchronousResult<T>(val value: T)
}
