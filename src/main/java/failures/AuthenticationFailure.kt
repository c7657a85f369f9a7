package failures

/** A failed authentication as a biometrics command replies it. */
abstract class AuthenticationFailure
