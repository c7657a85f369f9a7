/*
 * createFailure wraps a throwable in o_2.b_2, and throwOnFailure throws d from such values.
 */
package fp

fun createFailure(exception: Throwable): Any =
    o_2.b_2(exception)


fun throwOnFailure(value: Any?) {
    if (value is o_2.b_2) throw value.d
}
