/*
 * Maps seven lowercase HTTP keys to lambdas that build command objects from the commands package.
 * One EndPoint and one TempFileHelper are captured at construction and shared by every command the
 * lambdas create. Only post and put also receive the file helper. A default TempFileHelper is
 * created when none is passed.
 */
package app.http3

import com.rensatec.androidtoolkit.plugin.command.Command
import commands.DeleteCommand
import commands.GetCommand
import commands.HeadCommand
import commands.PatchCommand
import commands.PingCommand
import commands.PostCommand
import commands.PutCommand
import commandfactory.CommandRegistry
import app.bridge5.EndPoint
import util.TempFileHelper

/**
 * endPoint and fileActions are constructor parameters, not properties, and are kept only through
 * the registration lambdas that capture them.
 */
class HttpCommands(
    endPoint: EndPoint,
    fileActions: TempFileHelper = TempFileHelper()
) : CommandRegistry() {
    companion object {
        const val GET = "get"
        const val POST = "post"
        const val PUT = "put"
        const val HEAD = "head"
        const val PATCH = "patch"
        const val DELETE = "delete"
        const val CLEAN_ALL_COOKIES = "cleanallcookies"
    }

    init {
        register(GET) { createGetCommand(endPoint) }
        register(POST) { createPostCommand(endPoint, fileActions) }
        register(PUT) { createPutCommand(endPoint, fileActions)}
        register(HEAD) { createHeadCommand(endPoint) }
        register(PATCH) { createPatchCommand(endPoint) }
        register(DELETE) { createDeleteCommand(endPoint) }
        register(CLEAN_ALL_COOKIES) { createCleanAllCookiesCommand(endPoint) }
    }

    private fun createGetCommand(endPoint: EndPoint): Command<*> = GetCommand(endPoint)
    private fun createPostCommand(endPoint: EndPoint, fileActions: TempFileHelper): Command<*> = PostCommand(endPoint, fileActions)
    private fun createPutCommand(endPoint: EndPoint, fileActions: TempFileHelper): Command<*> = PutCommand(endPoint, fileActions)
    private fun createHeadCommand(endPoint: EndPoint): Command<*> = HeadCommand(endPoint)
    private fun createPatchCommand(endPoint: EndPoint): Command<*> = PatchCommand(endPoint)
    private fun createDeleteCommand(endPoint: EndPoint): Command<*> = DeleteCommand(endPoint)
    /**
     * The cleanallcookies key is served by a PingCommand built on the shared endpoint.
     */
    private fun createCleanAllCookiesCommand(endPoint: EndPoint): Command<*> = PingCommand(endPoint)
}
