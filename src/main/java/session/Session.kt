/*
 * Represents a session that is either an authenticated one, carrying company, user, country and
 * mode data, or a guest session with no fields.
 */
package session

sealed class Session {
    class AuthenticatedSession(
        var uniqueId: String,
        val companyName: String,
        val companyCode: String,
        val userId: String,
        val country: String,
        val reference: String?,
        val mode: Int,
        val meltatecTag: String
    ) : Session()

    class GuestSession : Session()
}
