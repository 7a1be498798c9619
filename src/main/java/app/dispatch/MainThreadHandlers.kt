/*
 * Holds a main-thread dispatcher built on an asynchronous Handler for the main looper, and the
 * helper that makes such handlers through reflection.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

/**
 * runCatching turns any failure while building the dispatcher into null, so mainDispatcher becomes
 * null and class initialisation does not fail.
 */
private val mainDispatcher: BaseDispatcher? = runCatching {
    MainHandlerDispatcher(createAsyncHandler(Looper.getMainLooper()), null, false)
}.getOrNull()

// Builds an asynchronous handler for the looper, falling back to a plain one
// when the hidden async constructor is missing
fun createAsyncHandler(looper: Looper): Handler {
    // On API 28 and later the static createAsync method is called by reflection, and its
    // exceptions are not caught here.
    if (Build.VERSION.SDK_INT >= 28) {
        val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
        return handler as Handler
    }
    val constructor: Constructor<Handler>
    try {
        constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
    } catch (ignored: NoSuchMethodException) {
        return Handler(looper)
    }
    // The arguments are the looper, no callback, and true for the boolean flag.
    return constructor.newInstance(looper, null, true)
}
