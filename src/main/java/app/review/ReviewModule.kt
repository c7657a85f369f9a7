/*
 * Registers the command name "rateapp" with a factory whose create call returns a new
 * ReviewManagerLogic each time.
 */
package app.review

import commandfactory.CommandFactory
import commandfactory.CommandRegistry
import rating.ReviewManagerLogic

class ReviewModule : CommandRegistry() {

    init {
        register("rateapp", ReviewModuleFactory)
    }

    private object ReviewModuleFactory : CommandFactory {
        override fun create(): ReviewManagerLogic = ReviewManagerLogic()
    }

    companion object Factory
}
