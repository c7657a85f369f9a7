/*
 * Gives RandomProvider the calling thread's ThreadLocalRandom, fetched again on every access.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomProvider

class ThreadLocalRandomProvider : RandomProvider() {

    override val impl: Random
        get() = ThreadLocalRandom.current()

}
