/*
 * Exposes one JNI call returning an int status; each new instance loads the devicechecker library
 * and throws if loading fails.
 */
package com.rensatec.ethermobilesdk.devicechecker.magisk.native_

import app.result.getOrThrow
import app.system2.NativeLibraryLoader

class MagiskNative {

    external fun isMagiskPresentNative(): Int

    init {
        NativeLibraryLoader
            .loadNativeLibrary("devicechecker")
            .getOrThrow()
    }

    companion object
}
