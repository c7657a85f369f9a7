package actions

/** An event sent to the page without a call asking for it. */
abstract class Action
