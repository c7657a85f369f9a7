/*
 * Creates a value computed lazily on first access, backed by q_2.
 */
package fp

fun <T> lazy(initializer: () -> T): h_2<T> = q_2(initializer)
