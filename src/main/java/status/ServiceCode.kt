/*
 * Each constant carries the integer that a service sends back for that answer.
 */
package status

/**
 * Codes the device-check services answer over their binders. FALSE and TRUE are 0 and 1, so the
 * Magisk service can or two answers together; ERROR lies below both.
 */
enum class ServiceCode(val code: Int) {
    SERVICE_ERROR(-1),
    SERVICE_FALSE(0),
    SERVICE_TRUE(1)
}
