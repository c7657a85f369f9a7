package plugins

import app.deviceuid.DeviceUidCommand
import app.result6.CommandError
import app.sdk.SdkBootstrap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceUidPluginTest {

    @Test
    fun getUidRepliesTheKeptUidWholeOrShortened() {
        // As the country configs' createPlugins set it up.
        val page = PageCalls(DeviceUidCommand(SdkBootstrap.initialize(RuntimeEnvironment.getApplication(), false, null, "", false)))
        val uid = page.call("getuid", """{"shortened":false}""").getString("payload")
        assertEquals(128, uid.length)
        assertEquals(uid, page.call("getuid", "{}").getString("payload"))
        assertEquals(uid.take(32), page.call("getuid", """{"shortened":true}""").getString("payload"))
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("getuid").errorCode())
    }
}
