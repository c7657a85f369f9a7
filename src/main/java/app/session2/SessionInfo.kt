/*
 * Sealed session description; ActiveSession carries company and user identifiers, country,
 * optional branch, level, tag and an active flag.
 */
package app.session2

sealed class SessionInfo {
    class ActiveSession(
        val uniqueId: String,
        val companyName: String,
        val companyCode: String,
        val userId: String,
        val country: String,
        val branch: String?,
        val level: Int,
        val meltatecTag: String,
        private val active: Boolean,
    ) : SessionInfo() {
        /**
         * Read-only exposure of the private active constructor flag.
         */
        val isActive: Boolean
            get() = active
    }
}
