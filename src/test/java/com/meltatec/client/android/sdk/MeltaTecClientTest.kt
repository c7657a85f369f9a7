/*
 * Drives the MeltaTecClient singleton against an in-process LocalFraudService and checks what the
 * service receives. Each test starts the client, then advances Robolectric's paused main looper so
 * that work the client posts there can run, and reads the service's recorded JSON messages through
 * awaitMessages. tearDown stops the client unless it is already STOPPED and closes the service, so
 * no test inherits a running client.
 */
package com.meltatec.client.android.sdk

import android.app.Activity
import android.os.Looper
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.contract.exceptions.InvalidCustomerIDException
import com.meltatec.client.android.sdk.contract.exceptions.LibraryNotInitializedException
import com.meltatec.server.LocalFraudService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeltaTecClientTest {
    private val service = LocalFraudService()
    private val application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // MeltaTecClient is an object shared by every test in the process, and the last test
        // depends on finding it STOPPED.
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
        service.close()
    }

    private fun awaitMessages(count: Int): List<JSONObject> {
        // Waits at most 10 seconds, checking every 20 ms. On timeout it returns the shorter list,
        // so a missing message fails at an index or an assertion instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (service.messages().size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return service.messages()
    }

    @Test
    fun collectedDataReachesTheServiceWithTheSessionIds() {
        MeltaTecClient.start(service.url, "customer", application, "csid-1")
        // Runs the tasks that start posted to the main looper, which Robolectric does not run on
        // its own.
        shadowOf(Looper.getMainLooper()).idle()
        MeltaTecClient.changeContext("LoginScreen")
        // Moves the looper's clock 6 seconds ahead, so tasks delayed by up to that long run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        val messages = awaitMessages(2)
        // The first message holds the device's static data under ds.static.
        val static = messages[0].getJSONObject("ds").getJSONArray("static").toString()
        assertTrue(static, static.contains("\"os\"") && static.contains("\"device_model\""))
        // Each contextChange entry is itself an array, and its third element is the context name.
        val context = messages[1].getJSONObject("ds").getJSONArray("contextChange").getJSONArray(0)
        assertEquals("LoginScreen", context.getString(2))
        // Both messages carry the customer id, the csid given to start and the current session id.
        messages.forEach {
            assertEquals("customer", it.getString("cid"))
            assertEquals("csid-1", it.getString("csid"))
            assertEquals(MeltaTecClient.getSessionID(), it.getString("sid"))
        }
    }

    @Test
    fun aNewSessionGetsANewIdAndItsOwnStaticData() {
        MeltaTecClient.start(service.url, "customer", application, "csid-1")
        shadowOf(Looper.getMainLooper()).idle()
        val first = MeltaTecClient.getSessionID()

        MeltaTecClient.startNewSession("csid-2")

        // The message sent after the new session must carry the new session id, the new csid and
        // the static data again.
        val last = awaitMessages(2).last()
        assertNotEquals(first, MeltaTecClient.getSessionID())
        assertEquals(MeltaTecClient.getSessionID(), last.getString("sid"))
        assertEquals("csid-2", last.getString("csid"))
        assertTrue(last.getJSONObject("ds").has("static"))
    }

    @Test
    fun goingToTheBackgroundIsRecordedAndPausesTheLibrary() {
        MeltaTecClient.start(service.url, "customer", application, "csid-1")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Pausing and stopping the only activity puts the app in the background.
        activity.pause().stop()

        assertEquals(State.PAUSED, MeltaTecClient.state)
        // Collects element 3 of every applicationEvents entry across the first two messages. Going
        // to the background must give 0 and then 1.
        val events = awaitMessages(2).mapNotNull { it.getJSONObject("ds").optJSONArray("applicationEvents") }
            .flatMap { list -> (0 until list.length()).map { list.getJSONArray(it).getInt(3) } }
        assertEquals(listOf(0, 1), events)
        activity.start()
        assertEquals(State.STARTED, MeltaTecClient.state)
    }

    @Test
    fun startRefusesAnEmptyCustomerIdAndCallsBeforeStartFail() {
        // The empty id is refused before the client leaves STOPPED, so the next call still counts
        // as a call before start.
        assertThrows(InvalidCustomerIDException::class.java) { MeltaTecClient.start(service.url, "", application, "csid") }
        assertEquals(State.STOPPED, MeltaTecClient.state)
        assertThrows(LibraryNotInitializedException::class.java) { MeltaTecClient.changeContext("Screen") }
    }
}
