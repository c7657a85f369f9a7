/*
 * Host and timeout for a true-time request, which default to time.google.com and 10000.
 */
package ether.time

data class GetTrueTimeParams(val host: String? = "time.google.com", val timeout: Int? = 10000)
