/*
 * Loads a native library by name and returns any thrown error as ApiResult.Failure.
 */
package app.system2

import app.result.ApiResult

object NativeLibraryLoader {

    fun loadNativeLibrary(name: String): ApiResult<Unit> =
        runCatching { System.loadLibrary(name) }
            .fold(
                onSuccess = { ApiResult.Success(Unit) },
                onFailure = { ApiResult.Failure(it) },
            )
}
