/*
 * A callable returning R, with flags for external, infix, inline, operator and suspend.
 */
package app.descriptors

import app.version.Typed

interface FunctionDescriptor<R> : CallableDescriptor<R>, Typed<R> {
    val isExternal: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    val isOperator: Boolean

    override val isSuspend: Boolean
}
