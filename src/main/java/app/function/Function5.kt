/*
 * Five-parameter function type over BaseFunction; it declares no invoke member itself.
 */
package app.function

import app.version.BaseFunction

interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : BaseFunction<R> {
}
