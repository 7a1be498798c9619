/*
 * Looks up the canonical class names of PrimaryComponent and SecondaryComponent once, when the
 * object is first used.
 */
package app.constants

import app.components.PrimaryComponent
import app.components.SecondaryComponent

object ClassNames {

    val firstClassName: String
    val secondClassName: String

    init {
        // The cast throws if canonicalName is null, as it is for local or anonymous classes.
        firstClassName = PrimaryComponent::class.java.canonicalName as String
        secondClassName = SecondaryComponent::class.java.canonicalName as String
    }
}
