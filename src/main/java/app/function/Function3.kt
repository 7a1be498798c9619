/*
 * Three-parameter function type over BaseFunction; it declares no invoke member itself.
 */
package app.function

import app.version.BaseFunction

interface Function3<in P1, in P2, in P3, out R> : BaseFunction<R> {
}
