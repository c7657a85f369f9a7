/*
 * Opens a native settings screen named by the request parameters. The settings provider is
 * resolved once, at construction, from ServiceLocator's factories. execute validates the params,
 * requests an Activity, and calls the provider's opener inside that result callback. Each outcome
 * is reported through the ReplySender as one of three replies: success, an error mapped by
 * dispatchError, or ErrorDefault from ErrorCallbackRunnable.
 */
package app.settings

import android.app.Activity
import callbacks.ResultCallback
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.nativesettingsplugin.command.params.OpenSettingsParams
import app.result6.CommandError
import exceptions.SettingException
import provider.ServiceLocator
import provider.SettingsProvider
import reply.ReplySender

class OpenSettingsCommand : PluginCommand<OpenSettingsParams>(OpenSettingsParams::class.java) {
   private val settingsProvider: SettingsProvider?

   init {
      // If no factory is registered for SettingsProvider, the provider stays null, and execute
      // later replies success without opening anything.
      val registryFactory = ServiceLocator.getInstance().getFactories().get(SettingsProvider::class)
      this.settingsProvider = (if (registryFactory != null) registryFactory.invoke() else null) as SettingsProvider?
   }

   override fun execute(params: OpenSettingsParams?, callback: ReplySender?) {
      val validParams = this.isValid(params)
      if (!validParams) {
         if (callback != null) {
            callback.replyError(CommandError.ErrorMalformedParam)
         }
         return
      }
      // The Activity arrives asynchronously through onResult; ErrorCallbackRunnable is passed as
      // the failure handler and replies ErrorDefault.
      mActivityContainer.getActivityProvider().requestActivity(object : ResultCallback<Activity?> {
         override fun onResult(activity: Activity?) {
            try {
               val opener = settingsProvider?.opener()
               // A missing provider or opener is not treated as an error, so the command still
               // replies success.
               if (opener != null) {
                  // A null activity throws NullPointerException here; that is neither
                  // IllegalArgumentException nor SettingException, so dispatchError replies
                  // ErrorDefault.
                  opener.openSetting(activity!!, params!!.setting)
               }

               if (callback != null) {
                  callback.replySuccess()
               }
            } catch (e: Throwable) {
               this@OpenSettingsCommand.dispatchError(e, callback)
            }
         }
      }, ErrorCallbackRunnable(callback))
   }

   /**
    * Maps the throwable to an error reply. IllegalArgumentException gives ErrorMalformedParam,
    * SettingException gives ErrorNotSupported, and anything else gives ErrorDefault. With a null
    * callback, nothing is sent.
    */
   private fun dispatchError(t: Throwable, callback: ReplySender?) {
      val errorCommand: CommandError
      if (t is IllegalArgumentException) {
         errorCommand = CommandError.ErrorMalformedParam
         if (callback == null) {
            return
         }
      } else if (t is SettingException) {
         errorCommand = CommandError.ErrorNotSupported
         if (callback == null) {
            return
         }
      } else {
         errorCommand = CommandError.ErrorDefault
         if (callback == null) {
            return
         }
      }

      callback.replyError(errorCommand)
   }

   /**
    * Null params or a zero-length setting fail validation, which leads execute to reply
    * ErrorMalformedParam without requesting an activity.
    */
   private fun isValid(params: OpenSettingsParams?): Boolean {
      return params != null && params.setting.length > 0
   }

   /**
    * Failure path for the activity request; it sends ErrorDefault only when a callback exists.
    */
   private class ErrorCallbackRunnable internal constructor(private val callback: ReplySender?) : Runnable {
      override fun run() {
         if (this.callback != null) {
            this.callback.replyError(CommandError.ErrorDefault)
         }
      }
   }
}
