/*
 * Four-parameter function type over BaseFunction; it declares no invoke member itself.
 */
package app.function

import app.version.BaseFunction

interface Function4<in P1, in P2, in P3, in P4, out R> : BaseFunction<R> {
}
