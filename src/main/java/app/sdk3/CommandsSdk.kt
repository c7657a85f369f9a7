/*
 * Wraps the client library's calls so each one returns an ApiResult: the private run helper turns
 * a normal return into Success and any Exception into a Failure tagged with that operation's
 * ProcessingError. initialize does its blocking post on the IO dispatcher.
 */
package app.sdk3

import android.app.Activity
import android.app.Application
import app.errors.ProcessingError
import app.errors.ProcessingException
import app.result.ApiResult
import com.google.gson.Gson
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.core.ExtendedOptions
import com.rensatec.meltatec.data.domain.InitEntity
import com.rensatec.meltatec.data.domain.StartEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * What the pages' MeltaTec commands do, each giving a result instead of throwing: a failure
 * carries the ProcessingError of its operation. [post] sends a JSON body to a URL (the app's
 * network client, see CommandsSdkFactory.kt).
 */
class CommandsSdk(private val post: (url: String, json: ByteArray) -> Unit) {

    fun start(application: Application, entity: StartEntity, activity: Activity?): ApiResult<Unit> =
        run(ProcessingError.ErrorStart) {
            // Only the hybrid flag comes from the entity, with null counting as false; the other
            // options are fixed.
            val options = ExtendedOptions(
                entity.enableHybridSolution == true, false, null, false, false, emptyList(), false, emptyList()
            )
            // A null wuptUrl or cid throws NullPointerException inside run, so start returns
            // Failure(ErrorStart) instead of crashing.
            MeltaTecClient.start(entity.wuptUrl!!, entity.cid!!, application, entity.customerSessionId, options, activity)
        }

    fun changeContext(contextName: String): ApiResult<Unit> =
        run(ProcessingError.ErrorChangeContext) { MeltaTecClient.changeContext(contextName) }

    /**
     * A new customer session id for the page to start or update with.
     */
    fun sessionId(): ApiResult<String> =
        run(ProcessingError.ErrorGenerateCustomerID) { UUID.randomUUID().toString() }

    /**
     * Moves the running library to a new session under this customer session id.
     */
    fun prepare(customerSessionId: String): ApiResult<Unit> =
        run(ProcessingError.ErrorUpdateCustomerID) { MeltaTecClient.startNewSession(customerSessionId) }

    /**
     * Sends the page's init call to its API URL.
     */
    suspend fun initialize(entity: InitEntity): ApiResult<Unit> = withContext(Dispatchers.IO) {
        run(ProcessingError.ErrorInitialized) {
            // Gson serializes the whole entity, apiUrl included, and a null apiUrl fails as
            // ErrorInitialized.
            post(entity.apiUrl!!, Gson().toJson(entity).toByteArray())
        }
    }

    /**
     * Inside this class, run(error) { } resolves to this private member, not the standard
     * library's run; it catches Exception only, so Errors still propagate.
     */
    private inline fun <T> run(error: ProcessingError, block: () -> T): ApiResult<T> =
        try {
            ApiResult.Success(block())
        } catch (e: Exception) {
            ApiResult.Failure(ProcessingException(error, e))
        }
}
