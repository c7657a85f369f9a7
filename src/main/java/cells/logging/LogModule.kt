package cells.logging

/**
 * The parts of the cells container that log; each name is a tag below the core prefix.
 */
enum class LogModule { AppLifecycle, ActivityLifeCycle, PubSub, Reactor, WebController, WebSender }
