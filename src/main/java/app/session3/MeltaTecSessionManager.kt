/*
 * Controls the MeltaTec client's lifecycle and keeps the current session id. start launches the
 * client with the wupUrl and customerId of the current country. renewSession and changeContext act
 * only while the client is starting or started, and stop acts whenever it is not stopped. Every
 * client call is wrapped, so its errors are swallowed and handed to log, which does nothing with
 * them. start has to come first, because the other calls are skipped while the client is stopped.
 */
package app.session3

import android.app.Application
import app.country2.CountryConfigs
import com.rensatec.gema.global.App
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.State
import java.util.UUID

class MeltaTecSessionManager {

    private var config = App.instance.companyStore
    private fun log(msg: String) = Unit

    var sessionId: String = "" ; private set

    fun changeContext(meltatecContext: String) {
        MeltaTecClient.run {
            if (state == State.STARTING || state == State.STARTED) {
                try {
                    changeContext(meltatecContext)
                    log("changeContext $meltatecContext")
                } catch (error: Throwable) {
                    log("changeContext ${error.message}")
                }
            }
        }
    }

    fun renewSession() {
        val newSessionId = UUID.randomUUID().toString()
        MeltaTecClient.run {
            // The id is replaced even when the client is not running, so sessionId can hold an id
            // that was never sent to the client.
            sessionId = newSessionId
            if (state == State.STARTING || state == State.STARTED) {
                try {
                    startNewSession(sessionId)
                    log("startNewSession $sessionId")
                } catch (error: Throwable) {
                    log("startNewSession ${error.message}")
                }
            }
        }
    }

    fun start(application:Application, listener: ((Boolean) -> Unit)? = null) {
        MeltaTecClient.run {
            if (state == State.STOPPED) {
                val code = CountryConfigs.current().countryCode
                val details = config.getCountryDetails(code)
                // If there are no details for the country code, nothing starts and the listener is
                // never invoked.
                details?.run {
                    val url: String = wupUrl
                    val cid: String = customerId
                    sessionId  = UUID.randomUUID().toString()

                    try {
                        start(url, cid, application, sessionId)
                        log("start $sessionId")
                        listener?.invoke(true)
                    } catch (error: Throwable) {
                        log("start ${error.message}")
                        listener?.invoke(false)
                    }
                }
            } else {
                // A client that is already starting or started reports false.
                listener?.invoke(false)
            }
        }
    }

    fun stop() {
        MeltaTecClient.run {
            if (state != State.STOPPED) {
                try {
                    stop()
                    log("stop")
                } catch (error: Throwable) {
                    log("stop ${error.message}")
                }
            }
        }
    }

}
