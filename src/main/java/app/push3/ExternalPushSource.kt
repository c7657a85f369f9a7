/*
 * Provides incoming pushes and push tokens as two separate Kotlin flows.
 */
package app.push3

import com.rensatec.push.Push
import kotlinx.coroutines.flow.Flow

/** A push source other than the app's messaging service, whose pushes and tokens the manager relays. */
interface ExternalPushSource {
    fun observePushes(): Flow<Push>
    fun observeTokens(): Flow<String>
}
