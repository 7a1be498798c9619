/*
 * Two-argument function type, called as f(a, b) through operator invoke.
 */
package app.function

import app.version.BaseFunction

interface Function2<in P1, in P2, out R> : BaseFunction<R> {
    operator fun invoke(first : P1, second  : P2) : R
}
