/*
 * unsafeLazy uses NONE mode, without locking, so initialize it from one thread only.
 */
package utils

fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
