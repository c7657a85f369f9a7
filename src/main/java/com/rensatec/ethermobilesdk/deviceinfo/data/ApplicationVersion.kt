/*
 * Pairs an application's version name with its integer version code.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class ApplicationVersion(val versionName: String, val versionCode: Int)
