/*
 * Single-argument function type: contravariant input, covariant result, called through operator
 * invoke.
 */
package app.function

import app.version.BaseFunction

interface Block<in P1, out R> : BaseFunction<R> {
    operator fun invoke(first : P1) : R
}
