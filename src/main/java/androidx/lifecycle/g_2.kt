/*
 * Declares an abstract coroutine dispatcher subtype that adds no members of its own.
 */
package androidx.lifecycle

abstract class g_2 : kotlinx.coroutines.CoroutineDispatcher()
