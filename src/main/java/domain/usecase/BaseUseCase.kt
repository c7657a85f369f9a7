package domain.usecase

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base Use Case for Business Logic
 *
 * To be extended in each UseCase class
 * @param P type of input parameters for the use case
 * @param R output type
 */
abstract class BaseUseCase<P, R> : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Does the actual work; execute calls it on the IO dispatcher, so it must not touch views.
     */
    abstract suspend fun perform(input: P): UseCaseResult<R>

    /**
     * The scope is bound to the main dispatcher with no job, so launched work is never cancelled
     * by this class.
     */
    fun execute(
        input: P,
        onResult: (result: UseCaseResult<R>) -> Unit,
    ) {
        // Runs the work on IO and delivers the result on the main dispatcher
        launch(coroutineContext) {
            val result = withContext(Dispatchers.IO) { perform(input) }
            // Runs back on the main dispatcher, so the callback may update UI.
            onResult(result)
        }
    }
}
