/*
 * Adds writing to DelegatedProperty, through a setter accessor and a direct set(value).
 */
package app.descriptors

import app.function.Block
import app.version.UnitValue

interface PropertyDescriptor<V> : DelegatedProperty<V>, VariableDescriptor<V> {
    val setter: Setter<V>

    fun set(value: V)

    interface Setter<V> : SimpleFunctionDescriptor<V>, Block<V, UnitValue>
}
