package app.endpoint

/** What the bot manager reported about a response. */
enum class AkamaiErrorType { BOT_ERROR }
