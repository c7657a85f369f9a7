/*
 * Checks the RelayedService. Started with a token id and its JSON it stores the token, and started
 * with the id alone it deletes it. It is also declared only once, guarded by the share permission.
 * relay builds the intent the way another app of the group does and starts the service with it.
 */
package sharedstorage

import android.content.Intent
import android.content.pm.PackageManager
import app.util3.RenveVelStorage
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.ethermobilesdk.renvevel.service.RelayedService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RelayedServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Another app of the group starts the service with a token id and its serialized form (none: removed). */
    private fun relay(tokenId: String, json: String?) {
        // Extra keys are the app's package name followed by a fixed suffix, one for the id and one
        // for the JSON.
        val intent = Intent(app, RelayedService::class.java).putExtra("${app.packageName}.X19rX18", tokenId)
        // Leaving the JSON extra out is what marks the call as a removal.
        json?.let { intent.putExtra("${app.packageName}.X192X18", it) }
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(RelayedService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aRelayedTokenIsStoredAndARelayedRemovalDeletesIt() = runBlocking {
        // The app's signature is set before the service runs.
        app.asPhone("30820102")
        val json = """{"id":"tok1"}"""
        relay("tok1", json)
        val storage = RenveVelStorage(app, RenveVelConfig.StorageMode.PRIVATE)
        // The JSON is stored as given, under the token id.
        assertEquals(json, storage.fetchTokenJson("tok1"))
        relay("tok1", null)
        // After removal, fetching the id throws instead of returning a value.
        assertTrue(runCatching { storage.fetchTokenJson("tok1") }.isFailure)
    }

    /** The app declares it once, for the group's apps, which hold the share permission. */
    @Test
    fun theAppDeclaresItOnceForTheHoldersOfTheSharePermission() {
        // Reads the services declared in the app's own manifest.
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services
        // A one-element list proves the service is declared exactly once, with exactly this
        // permission.
        assertEquals(listOf("com.rensatec.sl.ar.android.storage.pss.permission.SHARE_DATA_PERMISSION"),
            services.filter { it.name == RelayedService::class.java.name }.map { it.permission })
    }
}
