package app.util

import app.version.BaseFunction

interface FunctionWithArity<out R> : BaseFunction<R> {
    /**
     * Number of parameters this function takes.
     */
    val arity: Int
}
