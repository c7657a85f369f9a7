/*
 * Turns the callback-based SalesforceManager constructor into a suspending call and reports the
 * manager as a success once it arrives.
 */
package salesforce.proxy

import android.content.Context
import app.push2.SalesforceManager
import domain.usecase.BaseUseCase
import domain.usecase.UseCaseResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import salesforce2.SalesforceCountryConfig

class InitializeSalesforceUseCase(private val context: Context) :
    BaseUseCase<SalesforceCountryConfig, SalesforceManager>() {

    /**
     * Suspends until the constructor's callback delivers a manager. A second callback would make
     * resume throw. A callback that never fires leaves the caller suspended.
     */
    private suspend fun createSalesforce(config: SalesforceCountryConfig) =
        suspendCoroutine<SalesforceManager> { continuation ->
            SalesforceManager(context, config) { continuation.resume(it) }
        }

    override suspend fun perform(data: SalesforceCountryConfig): UseCaseResult<SalesforceManager> {
        val salesforceProxy = createSalesforce(data)
        return UseCaseResult.Success(salesforceProxy)
    }
}
