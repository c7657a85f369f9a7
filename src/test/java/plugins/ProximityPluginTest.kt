package plugins

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.proximity.ProximityPlugin
import app.result6.CommandError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class ProximityPluginTest {

    private val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun sensorReads(distance: Float) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)!!).setValues(floatArrayOf(distance)).build())
    }

    @Test
    fun followsTheSensorBetweenStartAndStopAndHoldsTheScreenOffLock() {
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        shadowOf(proximity).setMaximumRange(8f)
        shadowOf(sensors).addSensor(proximity)
        val page = PageCalls(ProximityPlugin(), activity)
        assertTrue(page.call("start").isSuccess())
        sensorReads(0f)
        assertEquals(true, page.call("getproximity").getBoolean("payload"))
        sensorReads(8f)
        assertEquals(false, page.call("getproximity").getBoolean("payload"))
        assertTrue(page.call("stop").isSuccess())
        assertTrue(shadowOf(sensors).listeners.isEmpty())

        assertTrue(page.call("enablescreenoffwhennear", """{"timeout":60000}""").isSuccess())
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(page.call("disablescreenoffwhennear").isSuccess())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun noSensorNoActivityOrNoParametersGetErrors() {
        val page = PageCalls(ProximityPlugin(), activity)
        assertEquals(CommandError.ErrorDefault.code, page.call("start").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("enablescreenoffwhennear").errorCode())
        page.activities.setActivity(null)
        assertEquals(CommandError.ErrorDefault.code, page.call("getproximity").errorCode())
    }
}
