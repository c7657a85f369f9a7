package app.media

/**
 * Sealed, so the when in open must handle every subclass.
 */
sealed class CredentialAction {
    /**
     * Text uri to handle with [android.content.Intent.ACTION_VIEW]
     */
    data class Uri(val uri: String) : CredentialAction()

    /**
     * Installed app
     *
     * @property packageId package name of the app
     */
    data class App(val packageId: String) : CredentialAction()
}
