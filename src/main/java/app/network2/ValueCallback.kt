/*
 * Generic single-method callback that receives one value of type T.
 */
package app.network2

interface ValueCallback<T> {
    fun accept(value: T)
}
