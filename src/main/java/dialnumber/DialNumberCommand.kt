/*
 * Dials a phone number for a plugin call. It checks, in order, that an activity is present, that
 * params are non-null and that the number is well formed, then hands the number and showUI flag to
 * the dialer from the registry. Each outcome reaches the caller only through the nullable reply
 * sender, so nothing is sent when that sender is null.
 */
package dialnumber

import android.app.Activity
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.callnumberplugin.command.params.DialNumberParams
import dialer.PhoneDialer
import app.result6.CommandError.ErrorDefault
import app.result6.CommandError.ErrorMalformedParam
import validation.NumberValidator
import reply.ReplySender
import optional.OptionalActivity
import dialer.DialerProvider
import dialer.ServiceRegistry

class DialNumberCommand : PluginCommand<DialNumberParams>(DialNumberParams::class.java) {

    /**
     * Resolved once per command instance; null when the registry has no DialerProvider entry,
     * which later makes execute reply ErrorDefault.
     */
    private val dialerProvider: DialerProvider? =
        ServiceRegistry.providers[DialerProvider::class]?.invoke() as DialerProvider?


    override fun execute(params: DialNumberParams?, replySender: ReplySender?) {

        val activity: OptionalActivity<Activity> = mActivityContainer.optionalActivity()

        val phoneDialer: PhoneDialer? = dialerProvider?.phoneDialer()

        when {
            activity.isPresent -> {
                when {
                    params != null ->{
                        when {
                            NumberValidator.isMalformed(params.number) -> {
                                replySender?.replyError(ErrorMalformedParam)
                            }
                            else -> {
                                try {
                                    // Success is replied only after dial returns; with no dialer
                                    // the elvis branch replies ErrorDefault instead.
                                    phoneDialer?.let { dialer ->
                                        dialer.dial(activity.get(),params.number,params.showUI)
                                        replySender?.replySuccess()
                                    }?: replySender?.replyError(ErrorDefault)
                                } catch (exception : Exception) {
                                    // Any exception thrown while dialing or replying becomes
                                    // ErrorDefault instead of leaving execute.
                                    replySender?.replyError(ErrorDefault)
                                }

                            }
                        }
                    } else -> replySender?.replyError(ErrorMalformedParam)
                }
            } else -> replySender?.replyError(ErrorDefault)
        }
    }
}
