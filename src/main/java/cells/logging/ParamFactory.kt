/*
 * Builds JSON or plain log parameters; Java callers see them on ParamFactory.
 */
@file:JvmName("ParamFactory")

package cells.logging

fun jsonParam(name: String, value: Any?): LogJsonParam {
    return LogJsonParam(name, value)
}

fun plainParam(name: String, value: Any?): PlainParam {
    return PlainParam(name, value)
}
