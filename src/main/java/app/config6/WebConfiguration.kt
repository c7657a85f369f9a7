package app.config6

/**
 * The web settings of one page of an environment: the URL its web view starts at.
 */
data class WebConfiguration(val url: String)
