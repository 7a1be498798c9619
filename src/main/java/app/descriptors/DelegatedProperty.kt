/*
 * A variable descriptor callable as Function0, exposing its delegate and getter.
 */
package app.descriptors

import app.function.Function0

interface DelegatedProperty<V> : VariableDescriptor<V>, Function0<V> {
    val delegate: Any

    interface Getter<V> : VariableDescriptor.Accessor<V>, Function0<V>

    val getter: Getter<V>
}
