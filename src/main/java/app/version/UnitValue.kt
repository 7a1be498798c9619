/*
 * Singleton object whose only behavior is printing as kotlin.Unit.
 */
package app.version

object UnitValue {
    override fun toString(): String {
        return "kotlin.Unit"
    }
}
