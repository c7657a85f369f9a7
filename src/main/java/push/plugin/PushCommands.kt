/*
 * Builds a command registry that maps lowercase string ids to factories. Each factory creates a
 * command bound to the shared PushManager, except the permission status id, whose command gets a
 * notification checker made from the Context. All registration happens in init. Each factory wraps
 * a lambda that calls one private builder, so every call to a factory constructs a new command
 * object. The Context and PushManager are captured by those lambdas rather than kept as fields.
 */
package push.plugin

import android.content.Context
import app.push.inbox.ArchiveMessageCommand
import app.push.inbox.ClearMessagesCommand
import app.push.inbox.DeleteAllMessagesCommand
import app.push.inbox.DeleteMessageCommand
import app.push.inbox.GetAllMessagesCountCommand
import app.push.inbox.GetBulkMessagesCommand
import app.push.inbox.GetReadMessagesCountCommand
import app.push.inbox.GetUnreadMessagesCountCommand
import app.push.inbox.InboxMarkReadCommand
import app.push.inbox.InboxMessageDeleteCommand
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.Command
import commandfactory.CommandFactory
import commandfactory.CommandRegistry
import notifications.NotificationCheckerFactory
import push.command.GetOptionsCommand
import push.command.ListPushesCommand
import push.command.NotificationStatusCommand
import push.command.RegisterCommand
import push.command.RegistrationIdCommand
import push.command.SetOptionsCommand
import push.command.UnregisterCommand

class PushCommands(context: Context, pushManager: PushManager) : CommandRegistry() {
    /**
     * Eighteen distinct ids are registered, one call each; no command is built here, only later
     * when the registry invokes the matching factory.
     */
    init {
        register(
            commandId = "getregistrationtoken",
            block = { getRegistrationToken(pushManager) }
        )

        register(
            commandId = "getnotifications",
            block = { getNotifications(pushManager) }
        )

        register(
            commandId = "getmessages",
            block = { getMessages(pushManager) }
        )

        register(
            commandId = "removemessage",
            block = { removeMessage(pushManager) }
        )

        register(
            commandId = "removeallmessages",
            block = { removeAllMessages(pushManager) }
        )

        register(
            commandId = "addfavorite",
            block = { addFavorite(pushManager) }
        )

        register(
            commandId = "removefavorite",
            block = { removeFavorite(pushManager) }
        )

        register(
            commandId = "setmessageread",
            block = { setMessageRead(pushManager) }
        )

        register(
            commandId = "setmessageunread",
            block = { setMessageUnread(pushManager) }
        )

        register(
            commandId = "setoptions",
            block = { setOptions(pushManager) }
        )

        register(
            commandId = "getoptions",
            block = { getOptions(pushManager) }
        )

        // This is the only entry that uses the Context, and a new notification checker is created
        // through NotificationCheckerFactory each time this factory builds its command.
        register(
            commandId = "getpermissionstatus",
            block = { getPermissionStatus(context) }
        )

        // Inside the lambda, register(pushManager) resolves by its PushManager parameter to the
        // private builder further down, not back to the registration helper, so it returns a
        // RegisterCommand instead of registering anything.
        register(
            commandId = "register",
            block = { register(pushManager) }
        )

        register(
            commandId = "unregister",
            block = { unregister(pushManager) }
        )

        register(
            commandId = "getallmessagescount",
            block = { getAllMessagesCount(pushManager) }
        )

        register(
            commandId = "getreadmessagescount",
            block = { getReadMessagesCount(pushManager) }
        )

        register(
            commandId = "getunreadmessagescount",
            block = { getUnreadMessagesCount(pushManager) }
        )

        register(
            commandId = "setallmessagesread",
            block = { setAllMessagesRead(pushManager) }
        )
    }

    /**
     * Each builder below takes the PushManager captured in init and returns a newly constructed
     * command wrapping it; none of them stores or caches the result.
     */
    private fun getAllMessagesCount(pushManager: PushManager): Command<*> {
        return GetAllMessagesCountCommand(pushManager)
    }

    private fun getReadMessagesCount(pushManager: PushManager): Command<*> {
        return GetReadMessagesCountCommand(pushManager)
    }

    private fun getUnreadMessagesCount(pushManager: PushManager): Command<*> {
        return GetUnreadMessagesCountCommand(pushManager)
    }

    private fun setAllMessagesRead(pushManager: PushManager): Command<*> {
        return ClearMessagesCommand(pushManager)
    }

    private fun getMessages(pushManager: PushManager): Command<*> {
        return GetBulkMessagesCommand(pushManager)
    }

    private fun removeMessage(pushManager: PushManager): Command<*> {
        return DeleteMessageCommand(pushManager)
    }

    private fun removeAllMessages(pushManager: PushManager): Command<*> {
        return DeleteAllMessagesCommand(pushManager)
    }

    private fun addFavorite(pushManager: PushManager): Command<*> {
        return DeleteMessageCommand(pushManager)
    }

    private fun removeFavorite(pushManager: PushManager): Command<*> {
        return ArchiveMessageCommand(pushManager)
    }

    private fun setMessageRead(pushManager: PushManager): Command<*> {
        return InboxMarkReadCommand(pushManager)
    }

    private fun setMessageUnread(pushManager: PushManager): Command<*> {
        return InboxMessageDeleteCommand(pushManager)
    }

    private fun setOptions(pushManager: PushManager): Command<*> {
        return SetOptionsCommand(pushManager)
    }

    private fun getRegistrationToken(pushManager: PushManager): Command<*> {
        return RegistrationIdCommand(pushManager)
    }

    private fun getNotifications(pushManager: PushManager): Command<*> {
        return ListPushesCommand(pushManager)
    }

    private fun getOptions(pushManager: PushManager): Command<*> {
        return GetOptionsCommand(pushManager)
    }

    /**
     * The command receives only the checker produced by NotificationCheckerFactory, never the
     * Context itself.
     */
    private fun getPermissionStatus(context: Context): Command<*> {
        return NotificationStatusCommand(NotificationCheckerFactory.create(context))
    }

    private fun register(pushManager: PushManager): Command<*> {
        return RegisterCommand(pushManager)
    }

    private fun unregister(pushManager: PushManager): Command<*> {
        return UnregisterCommand(pushManager)
    }

    /**
     * Adapts a plain lambda into a CommandFactory and passes it to the inherited register. Calls
     * in init reach this overload through their commandId and block named arguments. Here the
     * inherited register is chosen because the second argument is a CommandFactory, not a function
     * type.
     */
    private fun register(commandId: String, block: () -> Command<*>) = register(commandId, CommandFactory { block() })
}
