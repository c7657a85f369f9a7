/*
 * Carries an error screen's text, button labels and modal flag; type, icon and actions stay
 * private.
 */
package app.strings

data class WebError (
    val isHalfModal: Boolean,
    private val type: String,
    private val icon: String,
    val firstButtonLabel: String,
    val secondButtonLabel: String,
    val content: String,
    val heading: String,
    private val action1: String,
    private val action2: String
)
