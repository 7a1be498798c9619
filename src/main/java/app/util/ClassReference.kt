package app.util

class ClassReference(val jClass: Class<*>) : JavaClassHolder {
    override val javaClass: Class<*>
        get() = jClass

    /**
     * Equal exactly when the wrapped Java classes are equal; hashCode agrees.
     */
    override fun equals(other: Any?): Boolean =
            other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int =
            jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
