@file:JvmName("ViewModelContext")

package coroutines

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * View models run their coroutines on the main thread; one failing child does not cancel the rest.
 */
fun viewModelCoroutineContext(): CoroutineContext = SupervisorJob() + Dispatchers.Main
