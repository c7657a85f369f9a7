package app.welcome.exception

/** A page ID of the current mode matches more than one page. */
class DuplicatePageException(message: String) : RuntimeException(message)

/** A page ID of the current mode matches no page. */
class PageNotFoundException(message: String) : RuntimeException(message)

/** The current mode names no mode of the configuration. */
class ModeNotFoundException(message: String) : RuntimeException(message)
