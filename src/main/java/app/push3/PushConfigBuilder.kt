/*
 * Mutable settings object: the setters and addHandler change it in place, and build hands the
 * builder itself, not a copy, to a new PushManager.
 */
package app.push3

import android.app.Application
import com.rensatec.push.NotificationChannel
import com.rensatec.push.NotificationImportance

/** Collects the handlers, channel, icon and delivery of a [PushManager]. */
class PushConfigBuilder {
    var delivery: PushHandler = FirebasePushNotifier()
        private set
    /**
     * Handlers keep the order they were added in; the list is public, so callers may also change
     * it directly.
     */
    val handlers = mutableListOf<PushHandler2>()
    val externalSources = mutableListOf<ExternalPushSource>()
    /**
     * Fixed at 20; as a val with no setter, no builder call changes it.
     */
    val historySize = 20
    var notificationIconRes = android.R.drawable.ic_dialog_info
        private set
    var defaultChannel = NotificationChannel("default", "Default", NotificationImportance.DEFAULT)
        private set

    fun setChannel(channel: NotificationChannel) { defaultChannel = channel }

    fun setIcon(iconRes: Int) { notificationIconRes = iconRes }

    fun setPushHandler(handler: PushHandler) { delivery = handler }

    fun addHandler(handler: PushHandler2) { handlers.add(handler) }

    fun build(application: Application) = PushManager(application, this)
}
