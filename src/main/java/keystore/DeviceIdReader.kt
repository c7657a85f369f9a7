package keystore

import android.content.Context
import renvevel.util.getAndroidId

/** The device id of [deviceid.AndroidIdPlusInstallProvider]: the Android id plus the app's first install time. */
fun readDeviceId(context: Context): String =
    context.getAndroidId() + context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
