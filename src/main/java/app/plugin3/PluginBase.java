/*
 * Base for plugins that look up commands by name and run them on a chosen thread. initialize must
 * run first, because it stores the Dispatcher and builds the registry through createStore, and
 * execute depends on both. execute gives each created command the dispatcher, and runCommand then
 * picks where executeAction runs.
 */
package app.plugin3;

import com.google.gson.JsonElement;

import com.rensatec.androidtoolkit.plugin.command.Command;

import commandfactory.CommandRegistry;

import dispatch.Dispatcher;

import app.result6.ErrorFactory;

import reply.ReplySender;

public abstract class PluginBase {

  private Dispatcher dispatcher;

  private CommandRegistry store;

  protected abstract CommandRegistry createStore();

  public void execute(String commandName, JsonElement jsonElement, ReplySender reply) {
    Command command = store.create(commandName);
    // An unknown name is answered through the reply with error -404 naming the plugin and the
    // command, and nothing is run.
    if (command == null) {
      reply.replyErrorJson(ErrorFactory.buildResponse(-404, "Plugin [" + getPluginName() + "] doesn't have the command [" + commandName + "]"));
    } else {
      command.addComponents(dispatcher);
      runCommand(command, jsonElement, reply);
    }
  }

  // Thread execution: 0 runs in place, 1 posts to the handler, 2 runs on the executor
  private void runCommand(final Command command, final JsonElement jsonElement, final ReplySender reply) {
    final int type = command.getThreadExecution();
    // A value other than 0, 1 or 2 matches no case, so the command is neither run nor answered.
    switch (type) {
      case 1 : {
        dispatcher.handler().post(new CommandRunnable(command, jsonElement, reply));
        break;
      }
      case 2 : {
        dispatcher.executor().execute(new CommandRunnable(command, jsonElement, reply));
        break;
      }
      case 0 : {
        command.executeAction(jsonElement, reply);
      }
    }
  }

  /**
   * Keeps a command together with its input and reply so the call can be deferred to the handler
   * or executor thread.
   */
  private static class CommandRunnable implements Runnable {

    private final Command command;
    private final JsonElement element;
    private final ReplySender callback;

    private CommandRunnable(Command command, JsonElement element, ReplySender callback) {
      this.command = command;
      this.element = element;
      this.callback = callback;
    }

    @Override
    public void run() {
      command.executeAction(element, callback);
    }
  }

  public abstract String getPluginName();

  public void initialize(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
    this.store = createStore();
  }

  /**
   * True once initialize has stored a non-null dispatcher.
   */
  public boolean isAttached() {
    return this.dispatcher != null;
  }
}
