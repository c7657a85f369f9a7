package plugins

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import app.plugin3.PluginBase
import com.google.gson.JsonParser
import com.rensatec.androidtoolkit.plugin.command.ActivityContainer
import dispatch.Dispatcher
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import reply.Channel2
import reply.Envelope
import reply.ReplySender
import result.OperationResult

/** The page's side of the plugins: calls a command by name as the registry does and keeps the replies. */
class PageCalls(private val plugin: PluginBase, activity: Activity? = null) : Channel2 {
    val replies = mutableListOf<JSONObject>()
    val activities = ActivityContainer().apply { setActivity(activity) }

    init {
        plugin.initialize(Dispatcher(RuntimeEnvironment.getApplication(), activities, WebView(RuntimeEnvironment.getApplication()), this))
    }

    override fun deliver(target: String, envelope: Envelope) {
        replies += JSONObject(envelope.toString())
    }

    override fun dispatch(result: OperationResult) = Unit

    /** Calls the command with the JSON parameters (null: none) and waits for its reply. */
    fun call(command: String, params: String? = null): JSONObject {
        val before = replies.size
        plugin.execute(command, JsonParser.parseString(params ?: "null"), ReplySender(command, this))
        val end = System.currentTimeMillis() + 5000
        while (replies.size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return replies.getOrElse(before) { throw AssertionError("no reply to $command") }
    }
}

fun JSONObject.isSuccess() = getInt("status") == 0
fun JSONObject.errorCode() = getJSONObject("payload").getInt("code")
