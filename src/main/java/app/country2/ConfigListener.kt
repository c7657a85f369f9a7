package app.country2

import company2.Company

interface ConfigListener {
    /**
     * Default listener that ignores every event, for callers that need no reaction.
     */
    fun createNoOpListener(company: Company): (Unit) -> Unit = {}
}
