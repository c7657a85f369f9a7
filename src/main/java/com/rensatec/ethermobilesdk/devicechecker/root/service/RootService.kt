package com.rensatec.ethermobilesdk.devicechecker.root.service

import app.di.RemoteRootServiceInterface
import android.app.Service
import android.content.Context
import android.content.Intent
import build.BuildInfo2
import logging.Logger2
import app.reporting.report
import app.result.ApiResult
import app.result.getOrThrow
import status.ServiceCode
import app.system2.LocalFile
import app.system.isPackageInstalled
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Scanner

class RootService : Service() {

    fun detectRoot(context: Context): ApiResult<Boolean> {
        // The checks run in order and stop at the first true one, so cheap package lookups go
        // before spawning processes.
        return runCatching {
            ApiResult.Success(
                anyPackageInstalled(context, superuserPackages)
                        || anyPackageInstalled(context, rootManagerPackages)
                        || hasSuBinary()
                        || hasUnsafeBuildProps()
                        || hasWritableSystemMount()
                        || canExecuteCommand(arrayOf("which", "su"))
                        || canExecuteCommand(arrayOf("/system/xbin/which", "su"))
                        || hasTestKeys()
            )
        }.getOrElse { t ->
            return ApiResult.Failure(t)
        }
    }

    /**
     * Checks if any of the listed packages are installed.
     * @param context Current application context.
     * @param packages List of package names to check for installation.
     * @return True if any of the packages are installed.
     */
    fun anyPackageInstalled(context: Context, packages: List<String>): Boolean {
        return packages.any { packageName ->
            context.isPackageInstalled(packageName)
        }
    }

    /**
     * Checks if the system build can be considered unsafe.
     * @return True if the ro.debuggable build property is equal to 1
     * or ro.secure contains 0.
     */
    fun hasUnsafeBuildProps(): Boolean {
        // Matches lines such as "[ro.secure]: [0]"; the value is compared with its brackets, so
        // "[10]" does not match "[0]".
        val unsafeMap = mutableMapOf("ro.debuggable" to 1, "ro.secure" to 0)
        // If getprop cannot run, the props are treated as safe.
        return runCommand("getprop")?.any { propLine ->
            unsafeMap.any { entry ->
                propLine.contains(entry.key) && propLine.contains("[${entry.value}]")
            }
        } ?: false
    }

    /**
     * Checks if any of the system mounted paths are
     * configured as writable (rw) in the filesystem.
     * @return True if writable.
     */
    fun hasWritableSystemMount(): Boolean {
        // If mount cannot run, no mount is treated as writable.
        val mountLines = runCommand("mount")?: return false
        mountLines.forEach { line ->
            val mountFields = line.split(" ".toRegex())
            // Lines with fewer than six space-separated fields are skipped, which also keeps the
            // index reads below in range.
            if (mountFields.size >= 6) {
                val mountPointIndex = 2
                val mountOptionsIndex = 5
                systemMountPaths.forEach { testedPath ->
                    if (testedPath.equals(mountFields[mountPointIndex], true)) {
                        // Options may appear wrapped in parentheses, e.g. "(rw,seclabel)" becomes
                        // "rw,seclabel".
                        val cleanedString = mountFields[mountOptionsIndex]
                            .trimStart('(')
                            .trimEnd(')')
                        // Only an exact "rw" option counts, ignoring case, so options that merely
                        // contain "rw" do not match.
                        if (cleanedString.split(",".toRegex()).any { it.equals("rw", true) }) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns the result of a command.
     * @param command Command to be executed.
     * @return Response body as an array of lines, null if unavailable.
     */
    fun runCommand(command: String): Array<String>? {
        return runCatching {
            Runtime.getRuntime().exec(command).inputStream?.let { inputStream ->
                return Scanner(inputStream).useDelimiter ("\\A").next()
                    .split("\n".toRegex()).toTypedArray()
            }
            // Any exception, including next() on empty output, gives null, the same as a missing
            // stream.
            return null
        }.getOrNull()
    }

    /**
     * Checks if any su paths exist.
     * @return True if >= 1 su paths exist.
     */
    fun hasSuBinary() : Boolean {
        return suBinaryPaths.any { path -> LocalFile(path).exists() }
    }

    /**
     * Checks if the device is using test keys(tags) instead of release keys(tags).
     * @return True if device is using test tags.
     */
    fun hasTestKeys(): Boolean {
        return BuildInfo2.getBuildTags()?.contains("test-keys") ?: false
    }

    /**
     * Executes a command with its arguments.
     * @return True if the command prints a non-empty first line.
     */
    fun canExecuteCommand(commands: Array<String>) : Boolean {
        var process: Process? = null

        return runCatching {
            process = Runtime.getRuntime().exec(commands)

            val bufferedReader = BufferedReader(
                InputStreamReader(process?.inputStream))

            val response = bufferedReader.readLine()

            // readLine() returns null when the command prints nothing
            response.isNullOrEmpty().not()
        }.getOrDefault(false).also {
            // Runs whether or not the read failed, so the child process is never left running.
            process?.destroy()
        }
    }

    override fun onBind(intent: Intent): RemoteRootServiceInterface.Stub {
        return object : RemoteRootServiceInterface.Stub() {
            override fun checkRootStatus(): Int {
                return runCatching {
                    val context = applicationContext
                    // A Failure from detectRoot is rethrown here and reported as the error code
                    // below.
                    val isDeviceRooted = detectRoot(context).getOrThrow()

                    (if (isDeviceRooted) ServiceCode.SERVICE_TRUE else ServiceCode.SERVICE_FALSE).code
                }.getOrElse { t ->
                    Logger2.report(t, javaClass)
                    ServiceCode.SERVICE_ERROR.code
                }
            }
        }
    }

    private companion object {
        private val suBinaryPaths = listOf(
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/bin/su",
            "/system/bin/.ext/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su",
            "/system/xbin/su",
            "/system/app/Superuser.apk"
        )

        private val systemMountPaths = listOf(
            "/system",
            "/system/bin",
            "/system/sbin",
            "/system/xbin",
            "/vendor/bin",
            "/sbin",
            "/etc"
        )

        private val rootManagerPackages = listOf(
            "com.exampledev.rommanager",
            "com.exampledev.rommanager.license",
            "com.placeholderdev.luckypatcher",
            "com.testcoder.lackypatch",
            "com.ramdroid.appquarantine",
            "com.ramdroid.appquarantinepro"
        )

        private val superuserPackages = listOf(
            "com.sampleauthor.android.su",
            "com.sampleauthor.android.su.elite",
            "eu.demomaker.supersu",
            "com.exampledev.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su"
        )
    }

}
