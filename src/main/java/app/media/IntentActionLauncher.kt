package app.media

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.files.DataSource
import app.files.FileUtils
import app.intents.replaceZoom
import app.intents.toEmailIntent
import app.intents.toSendDataIntent
import app.intents.toStreamIntent
import app.intents.toTextIntent
import app.intents.toViewIntent
import app.intents.toViewUriIntent
import com.rensatec.GEMA.global.R
import java.io.File

class IntentActionLauncher(
    private val context: Context,
    private val actionLauncherConfig: ActionLauncherConfig
) : ActionLauncher {

    companion object

    private fun canResolve(intent: Intent?, context: Context) =
        intent?.resolveActivity(context.packageManager) != null

    /**
     * Returns false instead of throwing when building or starting the intent fails. NEW_TASK is
     * required because the context may not be an Activity.
     */
    private fun launchChooser(block: () -> Intent) = runCatching {
        val intent = block().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }.isSuccess

    /**
     * Writes base64 content to a new temp file and returns the file's content uri as string.
     */
    private fun createContentUri(base64: String, mimetype: String): String {
        // Null when the mime type is unknown, which becomes the text "null" in the suffix.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype)
        return File(actionLauncherConfig.tempFolderPath).apply {
            // mkdir creates only the last folder, so the parent folders must already exist.
            if (!exists()) mkdir()
        }.let { dir ->
            createTempFile(suffix = ".$extension", directory = dir)
        }.also {
            val source = DataSource.Base64Source(base64)
            FileUtils.writeSafely(it, source)
        }.let {
            // The authority must match a FileProvider that covers this folder, or getUriForFile
            // throws IllegalArgumentException.
            FileProvider.getUriForFile(context, actionLauncherConfig.authorities, it)
        }.toString()
    }

    /**
     * Opens the installed app with the given package name.
     *
     * @param packageName app's package name as `com.package.name`
     */
    override fun launchApp(packageName: String): Boolean {
        // There is no launch intent when the package is missing or has no launcher activity, and
        // then this returns false.
        context.packageManager.getLaunchIntentForPackage(packageName)?.let {
            context.startActivity(it)
            return true
        }
        return false
    }

    /**
     * Opens the value with an app picked from a chooser.
     *
     * File content is written to a temp file first and opened by its content uri.
     *
     * @param contentValue value to open with another app
     */
    override fun openWith(contentValue: MediaSource): Boolean {
        // File content becomes a content uri, so the receiving app reads it through the provider.
        val intent = when (contentValue) {
            is MediaSource.FileSource -> toViewIntent(MediaSource
                .UriSource(contentValue.mimeType ?: return false,
                    createContentUri(contentValue.base64!!, contentValue.mimeType)))
            is MediaSource.UrlSource -> toViewUriIntent(contentValue)
            is MediaSource.UriSource -> toViewIntent(contentValue)
        }

        return launchChooser {
            val chooser = Intent.createChooser(intent,
                context.getString(R.string.open_with))
            chooser
        }
    }

    /**
     * Shares the value with an app picked from a chooser.
     *
     * File content is written to a temp file first and shared by its content uri.
     *
     * @param contentValue value to share with another app
     */
    override fun share(contentValue: KeyStoreAction): Boolean {
        val intent = when (contentValue) {
            is KeyStoreAction.File -> toStreamIntent(KeyStoreAction
                .Uri(contentValue.mimetype,
                    createContentUri(contentValue.base64, contentValue.mimetype)))
            is KeyStoreAction.Text -> toTextIntent(contentValue)
            is KeyStoreAction.Url -> toSendDataIntent(contentValue)
            is KeyStoreAction.Email -> toEmailIntent(contentValue)
            is KeyStoreAction.Uri -> toStreamIntent(contentValue)
        }

        return launchChooser {
            val chooser = Intent.createChooser(intent,
                context.getString(R.string.share_with))
            chooser
        }
    }

    /**
     * Opens the dialer with the phone number
     *
     * @param phone phone value
     */
    override fun dial(phone: String) = launchChooser {
        // ACTION_DIAL only fills in the number in the dialer; it places no call itself.
        val number = "tel:$phone"
        val intent = Intent(Intent.ACTION_DIAL).setData(Uri.parse(number))
        intent
    }

    /**
     * Checks whether the uri can be handled or the app can be launched.
     *
     * @param uri uri or app to check:
     * - [CredentialAction.Uri]
     * - [CredentialAction.App]
     *
     * @return true if an app can handle it
     */
    override fun open(uri: CredentialAction) = when (uri) {
        is CredentialAction.Uri -> {
            // Checks only whether some app could handle the uri and never launches it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.uri))
            canResolve(intent, context)
        }
        is CredentialAction.App -> {
            val launchIntent = context.packageManager
                .getLaunchIntentForPackage(uri.packageId)
            launchIntent != null
        }
    }

    /**
     * Navigate with zoom level value
     *
     * @throws IllegalArgumentException if the uri is not a `geo:`, `google.navigation:`
     * or `mapapp://navigation` uri
     *
     * @param uriString map navigation uri
     */
    override fun navigate(uriString: String): Boolean {
        // Any other scheme throws IllegalArgumentException before anything is launched.
        require(uriString.startsWith("geo:") ||
            uriString.startsWith("google.navigation:") ||
            uriString.startsWith("mapapp://navigation"))

        return launchChooser {
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(replaceZoom(uriString)))
            intent
        }
    }

    /**
     * Open app details in system settings.
     *
     * @see Uri.fromParts
     * @see Intent.FLAG_ACTIVITY_NEW_TASK
     *
     * @param packageName To open package settings details.
     */
    override fun viewAppSettings(packageName: String) = launchChooser {
        // Builds a uri of the form "package:<packageName>".
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", packageName, null))
    }

    /**
     * Go to google play store and open given app details page.
     *
     * @throws[ActivityNotFoundException] if neither the store nor a browser can open the page
     *
     * @param packageName To open page details on store.
     */
    override fun openInStore(packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Tries the store app first and falls back to the web page when no app handles market
        // uris.
        try {
            intent.data = Uri.parse("market://details?id=$packageName")
            context.startActivity(intent)
        } catch(e: ActivityNotFoundException) {
            val uri = "https://play.google.com/store/apps/details?id=$packageName"
            intent.data = Uri.parse(uri)
            // If this second attempt also fails, its ActivityNotFoundException reaches the caller.
            context.startActivity(intent)
        }
    }
}
