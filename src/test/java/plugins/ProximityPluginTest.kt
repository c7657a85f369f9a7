/*
 * Drives the Proximity plugin through page calls on the started app. A shadow SensorManager stands
 * in for the hardware and the shadow PowerManager exposes the wake lock. The test adds a proximity
 * sensor only after a first start has failed, so both outcomes are covered. Readings are pushed
 * straight to whatever listeners the plugin has registered.
 */
package plugins

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class ProximityPluginTest {

    /**
     * The same SensorManager the plugin gets from the application, so sensors added through its
     * shadow are seen by the plugin.
     */
    private val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Sends one reading with the single value distance to every registered listener. It needs a
     * proximity sensor already added, or the !! throws.
     */
    private fun sensorReads(distance: Float) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)!!).setValues(floatArrayOf(distance)).build())
    }

    @Test
    fun followsTheSensorBetweenStartAndStopAndHoldsTheScreenOffLock() {
        startApp()
        val page = PageCalls("Proximity")
        assertEquals(CommandError.ErrorDefault.code, page.call("start").errorCode()) // the phone has no proximity sensor yet
        // Created and given a maximum range of 8 before being added, so the plugin sees that range
        // when it starts.
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        shadowOf(proximity).setMaximumRange(8f)
        shadowOf(sensors).addSensor(proximity)

        assertTrue(page.call("start").isSuccess())
        // A reading of 0 is nearer than the maximum range, so the plugin reports near (true).
        sensorReads(0f)
        assertEquals(true, page.call("getproximity").getBoolean("payload"))
        // A reading equal to the maximum range, 8, is reported as not near.
        sensorReads(8f)
        assertEquals(false, page.call("getproximity").getBoolean("payload"))
        assertTrue(page.call("stop").isSuccess())
        // stop must unregister every listener the plugin added, leaving the shadow's list empty.
        assertTrue(shadowOf(sensors).listeners.isEmpty())

        // Without parameters the command is refused as malformed; it needs the timeout that the
        // next call gives.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("enablescreenoffwhennear").errorCode())
        assertTrue(page.call("enablescreenoffwhennear", """{"timeout":60000}""").isSuccess())
        // The most recently created wake lock is the one the plugin took, held while the feature
        // is on.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(page.call("disablescreenoffwhennear").isSuccess())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }
}
