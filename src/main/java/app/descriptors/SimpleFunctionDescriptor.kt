/*
 * A FunctionDescriptor whose return type is fixed to UnitValue.
 */
package app.descriptors

import app.version.UnitValue

interface SimpleFunctionDescriptor<V> : FunctionDescriptor<UnitValue>
