/*
 * Launches a requested activity for a result and hands that result to ActivityResultDispatcher.
 * The target comes either from an explicit class extra or from an action plus uri, with an
 * optional type and extras attached. When the result arrives, a cancel is reported as cancel and
 * any other code is delivered, and then the activity always finishes.
 */
package com.rensatec.androidtoolkit.plugin.activity.result

import app.result4.ActivityResultDispatcher
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

internal class ResultHandlerActivity : Activity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Launching only when there is no saved state keeps a recreated activity from starting the
        // target a second time.
        if (bundle == null) {
            val targetClass = intent.getSerializableExtra("target") as Class<*>?

            val launchIntent: Intent
            // An explicit target class takes precedence, and the action and uri are read only when
            // no target class is given.
            if (targetClass != null) {
                launchIntent = Intent(this, targetClass)
            } else {
                val action = intent.getStringExtra("action")
                val uri = intent.getParcelableExtra<Uri>("uri")
                launchIntent = Intent(action, uri)
            }

            intent.getStringExtra("type")?.let { launchIntent.type = it }
            intent.getBundleExtra("extras")?.let { launchIntent.putExtras(it) }

            startActivityForResult(launchIntent, REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results carrying any other request code are ignored, but the activity still finishes.
        when (requestCode) {
            REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_CANCELED -> ActivityResultDispatcher.cancel()
                else -> ActivityResultDispatcher.deliverResult(resultCode, data ?: Intent())
            }
        }

        finish()
    }

    internal companion object {
        private const val REQUEST_CODE = 4826
    }
}
