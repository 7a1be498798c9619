/*
 * Zero-argument function type producing R, callable with plain call syntax.
 */
package app.function

import app.version.BaseFunction

interface Function0<out R> : BaseFunction<R> {
    operator fun invoke(): R
}
