/*
 * A callable for variables, with const and lateinit flags and an Accessor type.
 */
package app.descriptors

interface VariableDescriptor<V> : CallableDescriptor<V> {
    val isConst: Boolean

    val isLateinit: Boolean

    interface Accessor<V> : FunctionDescriptor<V>
}
