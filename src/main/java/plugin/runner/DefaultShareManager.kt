/*
 * Runs a share command on the IO dispatcher. It converts each content entry of the request into a
 * page source, then passes those sources and the title to Sharer. On success it returns
 * CommandResult.Idle, and any exception is turned into an error result.
 */
package plugin.runner

import android.content.ActivityNotFoundException
import android.content.Context
import app.result6.CommandError
import app.result2.CommandResult
import app.share3.ShareRequest
import app.source.PageSource
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sharing.Sharer

class DefaultShareManager(private val sharer: Sharer) : PluginRunner {
    override suspend fun run(context: Context, request: ShareRequest): CommandResult {
        return try {
            withContext(Dispatchers.IO) {
                // A null contents list makes requireNotNull throw IllegalArgumentException, which
                // is reported as ErrorMalformedParam.
                val sources = requireNotNull(request.contents).map { it.toPageSource() }.toTypedArray()
                sharer.share(context, request.title.orEmpty(), *sources)
                CommandResult.Idle
            }
        } catch (e: Exception) {
            e.toErrorResult()
        }
    }

    // Builds a typed page source from a shared content entry
    private fun ShareRequest.Content.toPageSource(): PageSource {
        return PageSource.parse(mapOf("source" to source, "filename" to filename, "content" to content))
    }

    /**
     * Bad input and I/O failures both map to ErrorMalformedParam. UnsupportedOperationException
     * maps to ErrorNotAvailable, and a chooser that finds no activity maps to ErrorNotSupported.
     * Any other exception maps to ErrorDefault.
     */
    private fun Exception.toErrorResult(): CommandResult {
        return when (this) {
            is IllegalArgumentException -> CommandResult.ErrorResult(CommandError.ErrorMalformedParam)
            is IOException -> CommandResult.ErrorResult(CommandError.ErrorMalformedParam)
            is UnsupportedOperationException -> CommandResult.ErrorResult(CommandError.ErrorNotAvailable)
            is ActivityNotFoundException -> CommandResult.ErrorResult(CommandError.ErrorNotSupported)
            else -> CommandResult.ErrorResult(CommandError.ErrorDefault)
        }
    }
}
