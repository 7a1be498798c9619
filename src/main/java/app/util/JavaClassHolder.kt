package app.util

import app.descriptors.ClassifierRef

/**
 * A classifier reference that also exposes its backing Java class.
 */
interface JavaClassHolder : ClassifierRef {
    val javaClass: Class<*>
}
