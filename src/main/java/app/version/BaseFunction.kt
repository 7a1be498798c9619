package app.version

/** The function types of app.function are Kotlin's own function type: kotlin.Function. */
typealias BaseFunction<R> = kotlin.Function<R>
