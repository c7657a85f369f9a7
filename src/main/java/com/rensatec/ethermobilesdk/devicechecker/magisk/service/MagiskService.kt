/*
 * A bound service that merges two checks into one int status for callers of its binder Stub:
 * whether any listed path exists on disk, and a status code from native code. Each check wraps its
 * exceptions in ApiResult.Failure instead of throwing. checkMagiskStatus turns both results into
 * service codes and returns SERVICE_ERROR's code if either is not above it or if anything throws.
 */
package com.rensatec.ethermobilesdk.devicechecker.magisk.service

import app.di.MagiskServiceInterface
import android.app.Service
import android.content.Intent
import com.rensatec.ethermobilesdk.devicechecker.magisk.native_.MagiskNative
import logging.Logger2
import app.reporting.report
import app.result.ApiResult
import status.ServiceCode
import app.system2.LocalFile
import app.system.toServiceCode
import app.system.unwrapServiceCode

class MagiskService: Service() {

    val isMagiskFilePresent : ApiResult<Boolean>
        get() {
            // Returns Success(true) at the first existing path, since any stops early; an
            // exception while checking becomes Failure.
            return runCatching {
                magiskPaths
                    .any { filePath -> LocalFile(filePath).exists() }
                    .let { isDevicePresent -> ApiResult.Success(isDevicePresent) }
            }.getOrElse { t ->
                return ApiResult.Failure(t)
            }
        }

    val nativeMagiskStatus : ApiResult<Int>
        get() {
            return runCatching {
                // A new MagiskNative is built on every read, so the library load runs again each
                // time and a load failure also yields Failure.
                MagiskNative()
                    .isMagiskPresentNative()
                    .let { status -> ApiResult.Success(status) }
            }.getOrElse { t ->
                return ApiResult.Failure(t)
            }
        }

    override fun onBind(intent: Intent): MagiskServiceInterface.Stub {
        return object: MagiskServiceInterface.Stub() {
            override fun checkMagiskStatus(): Int {
                return runCatching {
                    val file = isMagiskFilePresent.toServiceCode()
                    val native = nativeMagiskStatus.unwrapServiceCode()
                    val default = ServiceCode.SERVICE_ERROR.code

                    // Bits are combined with or only when both values exceed the error code, so an
                    // error from either check reports SERVICE_ERROR.
                    if (file > default && native > default) {
                        file or native
                    } else {
                        default
                    }
                }.getOrElse { t ->
                    Logger2.report(t, javaClass)
                    ServiceCode.SERVICE_ERROR.code
                }
            }
        }
    }

    companion object {
        private val magiskPaths = listOf(
            "/sbin/.magisk/",
            "/sbin/.core/mirror",
            "/sbin/.core/img",
            "/sbin/.core/db-0/magisk.db",
            "/sbin/magisk",
            "/sbin/magisk32",
            "/sbin/magisk64",
            "/sbin/magiskhide",
            "/sbin/magiskinit"
        )
    }
}
