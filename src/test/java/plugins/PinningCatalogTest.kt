/*
 * Checks the pinning catalog bundled as a raw resource in two ways: its signature check passes
 * only for the unaltered text, and the update worker fetches a replacement from a local HTTPS
 * server. Each update test first calls trustTestCertificates, startWorkManager and httpsServer. It
 * then loads the bundled catalog through DetectorHost and SiteManager, stores the server's address
 * as the update address, and runs the worker directly through update. The checks read the server's
 * recorded requests after shutdown and query SiteManager for the sites the fetched catalog adds.
 */
package plugins

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import app.devicecheck.DetectorHost
import app.galnoto.SiteManager
import app.pinning3.CatalogVerifier
import com.rensatec.GEMA.global.R
import com.rensatec.ethermobilesdk.pinning.work.job.UpdateWorker
import ether.storage.SharedPropertyStorage
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinning.catalog.PinningConfigParser

@RunWith(RobolectricTestRunner::class)
class PinningCatalogTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read once per test instance; it is both the baseline that must verify and the template the
     * served catalogs are built from.
     */
    private val catalog = app.resources.openRawResource(R.raw.ssl_pinning_co).readBytes().decodeToString()

    /**
     * Two separate streams are made because the parser reads its stream to the end; the verifier
     * gets a fresh one over the same text.
     */
    private fun verifies(text: String) =
        CatalogVerifier().verifyConfiguration(PinningConfigParser().parsePinningConfig(text.byteInputStream()), text.byteInputStream())

    @Test
    fun aCatalogWhoseSignatureFailsIsRejected() {
        // The unedited text must pass first, so the two failures that follow can only come from
        // the edits.
        assertTrue(verifies(catalog))
        // Each edit keeps the XML well formed and changes only content, so the rejection comes
        // from the signature check and not from parsing.
        assertFalse(verifies(catalog.replace("<host>127.0.0.1</host>", "<host>elsewhere.test</host>")))
        assertFalse(verifies(catalog.replace("86400</prp>", "60</prp>")))
    }

    @Test
    fun theUpdateWorkerFetchesANewCatalog() {
        trustTestCertificates()
        startWorkManager()
        val server = httpsServer("pinned")
        // The pattern is greedy and [\s\S] also matches line breaks, so it spans from the first
        // "<site " to the last "</site>", taking every site at once.
        val site = Regex("""<site [\s\S]*</site>""").find(catalog)!!.value
        // The served body is revision 2 and holds the bundled sites twice. In the copy, id "local"
        // becomes "added" and host localhost becomes added.test, so after the update one site
        // exists that the bundle lacks.
        server.enqueue(MockResponse().setBody("""<galnoto revision="2" version="1.0">$site${site.replace("id=\"local\"", "id=\"added\"").replace("<host>localhost</host>", "<host>added.test</host>")}</galnoto>"""))
        val name = app.resources.getResourceEntryName(R.raw.ssl_pinning_co)
        // Constructed only for its effect on start-up; the instance is not kept.
        DetectorHost(app, R.raw.ssl_pinning_co, name, true)
        SiteManager.loadCatalog()
        val storage = SharedPropertyStorage(app)
        // The stored update address is the setting that points the update at this machine.
        storage.updateUrls = server.url("/catalog").toString()

        // The worker runs against the catalog loaded from the bundle; the shutdown that follows
        // frees the server before the asserts read its recorded requests.
        val result = update(name)
        server.shutdown()

        assertEquals(ListenableWorker.Result.success(), result)
        // Only the header's presence is checked, not its value.
        assertNotNull(server.takeRequest().getHeader("X-SSLPinning-Params"))
        // Finding the new host proves SiteManager now holds the fetched catalog and not the
        // bundled one.
        assertEquals("added", SiteManager.getSiteByHost("added.test").id)
    }

    @Test
    fun aCatalogThatCannotBeReadIsFetchedWholeNextTime() {
        trustTestCertificates()
        startWorkManager()
        val server = httpsServer("pinned")
        // The first answer carries a Last-Modified date but a truncated body that cannot be parsed
        // as a catalog.
        server.enqueue(MockResponse().setHeader("Last-Modified", "Mon, 14 Dec 2026 10:00:00 GMT").setBody("<galnoto"))
        server.enqueue(MockResponse().setBody(catalog))
        val name = app.resources.getResourceEntryName(R.raw.ssl_pinning_co)
        DetectorHost(app, R.raw.ssl_pinning_co, name, true)
        SiteManager.loadCatalog()
        SharedPropertyStorage(app).updateUrls = server.url("/catalog").toString()

        update(name)
        // The second run is answered with the full bundled catalog.
        update(name)
        server.shutdown()

        // The date of the catalog that could not be read is not asked about.
        assertEquals(server.takeRequest().getHeader("If-Modified-Since"), server.takeRequest().getHeader("If-Modified-Since"))
    }

    private fun update(name: String): ListenableWorker.Result {
        // The worker gets the catalog's resource id under config_id and its entry name under
        // config_fallback.
        val input = Data.Builder().putInt("config_id", R.raw.ssl_pinning_co).putString("config_fallback", name).build()
        // Needs the WorkManager that startWorkManager set up, since its task executor backs the
        // parameters below.
        val executor = WorkManagerImpl.getInstance(app)!!.workTaskExecutor
        // Random work id, no tags and run attempt 0. The two trailing lambdas answer progress and
        // foreground updates with futures that are never completed.
        val parameters = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            executor.backgroundExecutor, executor, WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        // doWork is called directly and awaited on the test thread, so WorkManager's scheduling
        // and constraints play no part.
        return runBlocking { UpdateWorker(app, parameters).doWork() }
    }
}
