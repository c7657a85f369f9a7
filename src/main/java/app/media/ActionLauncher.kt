/*
 * All but openInStore report success as a Boolean; openInStore returns nothing, so callers cannot
 * tell whether it worked.
 */
package app.media

/**
 * Hands values and requests of the ActionLauncher plugin's commands on to other apps and to the
 * system screens.
 */
interface ActionLauncher {
    fun launchApp(packageName: String): Boolean
    fun openWith(contentValue: MediaSource): Boolean
    fun share(contentValue: KeyStoreAction): Boolean
    fun dial(phone: String): Boolean
    fun open(uri: CredentialAction): Boolean
    fun navigate(uriString: String): Boolean
    fun viewAppSettings(packageName: String): Boolean
    fun openInStore(packageName: String)
}
