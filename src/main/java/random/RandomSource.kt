package random

import java.io.Serializable
import platform.PlatformRandomFactory

/**
 * Source of pseudo-random integers whose companion is the default instance.
 */
abstract class RandomSource {
    abstract fun nextInt(): Int

    abstract fun nextInt(n: Int): Int

    /**
     * Default random number source delegating to the platform default source.
     */
    companion object DefaultRandom : RandomSource(), Serializable {
        /**
         * Created once with the companion object; both overloads below draw from this one platform
         * source.
         */
        private val platformRandom = PlatformRandomFactory.defaultPlatformRandom()

        override fun nextInt(): Int {
            return platformRandom.nextInt()
        }

        /**
         * Handling of zero or negative bounds is left to the platform source.
         */
        override fun nextInt(n: Int): Int {
            return platformRandom.nextInt(n)
        }
    }
}
