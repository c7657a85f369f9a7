/*
 * Connects the Salesforce Marketing Cloud SDK to the app's push handling. Building the handler
 * configures the SDK right away; on success it fetches the Firebase token, passes it to the push
 * module and reports itself through onSalesforceConfigured, while any failure reports null. A
 * later configure call applies the contact key and the push and geofence flags, then caches the
 * resulting state in options, which configuration exposes. buildNotification either delegates to
 * the optional factory or hands the raw message to the SDK and returns null.
 */
package app.inbox

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import app.bridge2.ConfigParser
import app.bridge2.disablePush2
import app.bridge2.enablePush2
import app.bridge2.handleDataMessage
import app.bridge2.handleRemoteMessage
import app.bridge2.isGeofenceEnabled
import app.bridge2.isPushEnabled2
import app.bridge2.setGeofenceEnabled
import app.bridge2.setProfileId
import app.bridge2.setPushEnabled
import app.bridge2.setPushToken2
import app.bridge2.withIdentity
import app.bridge2.withPushModule
import app.push3.Inbox
import app.push3.NotificationFactory
import app.push3.PushHandler2
import app.push3.toFirebaseMessage
import com.rensatec.push.NotificationChannel
import com.rensatec.push.Push
import com.rensatec.push.salesforce.model.SalesforceConfig
import com.google.firebase.messaging.FirebaseMessaging
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig

class SalesforceHandler(
  private val context: Context,
  private val notificationFactory: NotificationFactory? = null,
  private val inbox: Inbox = MarketingCloudInbox(),
  config: SalesforceConfig,
  configBuilder: MarketingCloudConfig.Builder = MarketingCloudConfig.builder(),
  private val onSalesforceConfigured: (SalesforceHandler?) -> Unit,
) : PushHandler2 {

  /**
   * Setup starts during construction; the callback arrives later from the SDK's completion
   * handler, not from the constructor.
   */
  init {
    this.initSdk(config, configBuilder)
  }

  override fun onNewToken(token: String) {
    withPushModule { it.setPushToken2(token) }
  }

  override val id: String = ID

  override val messageStore: Inbox get() = this.inbox

  @SuppressLint("MissingPermission")
  override fun configure(configurationOptions: Map<String, Any?>) {
    // The raw option map is parsed into typed settings first, and the contact key becomes the
    // identity's profile id.
    val salesforceConfig = ConfigParser.parseConfig(configurationOptions)
    withIdentity { it.setProfileId(salesforceConfig.contactKey) }
    withPushModule {
      it.setPushEnabled(salesforceConfig.enablePush)
      it.setGeofenceEnabled(salesforceConfig.enableGeolocation)
      // Records what the push module reports after the flags are applied, rather than the
      // requested values, so configuration shows the state actually in effect.
      options = mapOf(
        "isEnabled" to it.isPushEnabled2(),
        "isGeolocationEnabled" to it.isGeofenceEnabled()
      )
    }
  }

  override suspend fun isEnabled(): Boolean {
    withPushModule {
      it.enablePush2()
    }
    return true
  }

  override suspend fun isDisabledByUser(): Boolean {
    withPushModule {
      it.disablePush2()
    }
    return true
  }

  /**
   * Returns an empty map until configure has populated options.
   */
  override val configuration: Map<String, Any?> get() = this.options ?: mapOf()

  /**
   * Only the data payload is checked, so the notification part of the push plays no role in
   * routing.
   */
  override fun canHandle(push: Push): Boolean =
    PushMessageManager.isMarketingCloudPush(push.data)

  override fun buildNotification(
    context: Context,
    push: Push,
    id: Int,
    defaultChannel: NotificationChannel
  ): NotificationCompat.Builder? {
    // Without a factory, the SDK shows the message itself: a raw message is converted to a
    // Firebase message if present, otherwise the data map is passed. Returning null tells the
    // caller not to build anything.
    if (notificationFactory == null) {
      withPushModule {
        push.notification.rawMessage?.let { message ->
          it.handleRemoteMessage(message.toFirebaseMessage())
        } ?: it.handleDataMessage(push.data)
      }
      return null
    }
    return notificationFactory.buildNotification(context, id, defaultChannel, push)
  }

  private fun fetchFirebaseToken() {
    withPushModule { pushModule ->
      FirebaseMessaging.getInstance().token.addOnCompleteListener {
        // A failed token request reports null, so the caller sees setup as failed even though the
        // SDK initialised.
        if (!it.isSuccessful) {
          Log.e("SalesforceHandler", "ERROR: ${it.exception}")
          onSalesforceConfigured.invoke(null)
          return@addOnCompleteListener
        }
        val token = it.result
        // With a successful task but a null token, neither the token is set nor the callback
        // invoked.
        if (token != null) {
          pushModule.setPushToken2(token)
          onSalesforceConfigured.invoke(this)
        }
      }
    }
  }

  fun setProfileAttributes(attributes: Map<String, String>) {
    withIdentity { it.setProfileAttributes(attributes) }
  }

  /**
   * Written only inside configure; read through configuration.
   */
  private var options: Map<String, Any>? = null

  private fun initSdk(config: SalesforceConfig, configBuilder: MarketingCloudConfig.Builder) {
    val sfmcConfig = SFMCSdkModuleConfig.Builder()
    sfmcConfig.setPushModuleConfig(
      buildMarketingCloudConfig(
        config,
        configBuilder
      )
    )
    val applicationContext = context.applicationContext as Application
    // Status 1 counts as success; any other status reports null and skips the token fetch.
    SFMCSdk.configure(applicationContext, sfmcConfig.build()) {
      Log.i("SalesforceHandler", "Salesforce Init Success: ${it.status == 1}")
      if (it.status != 1) {
        onSalesforceConfigured.invoke(null)
        return@configure
      }
      this.fetchFirebaseToken()
    }
  }

  private fun buildMarketingCloudConfig(
    config: SalesforceConfig,
    configBuilder: MarketingCloudConfig.Builder,
  ): MarketingCloudConfig {
    configBuilder.setApplicationId(config.appId)
    configBuilder.setAccessToken(config.accessToken)
    configBuilder.setMarketingCloudServerUrl(config.serverUrl)
    configBuilder.setMid(config.mid)
    // A null inbox or delay setting defaults to true, and a missing notificationConfig is replaced
    // by options created from iconId.
    configBuilder.setInboxEnabled(config.enableInbox ?: true)
    configBuilder.setNotificationCustomizationOptions(
      config.notificationConfig ?: NotificationCustomizationOptions.create(config.iconId)
    )
    configBuilder.setDelayRegistrationUntilContactKeyIsSet(config.delayRegisterUntilContact ?: true)
    return configBuilder.build(context.applicationContext)
  }

  companion object {

    /**
     * Exposed as id so callers can pick this handler by name.
     */
    const val ID = "salesforce"
  }
}
