/*
 * Holds the single app-wide Preferences instance and builds typed preference delegates on top of
 * it. initialize picks or creates the storage once and ignores every later call. The entry
 * factories are reachable through typeFactories, keyed by value class. They read storage when
 * create is called, so initialize must have run first. Which storage gets created depends on
 * whether a codec is given and on the API level.
 */
package app.storage5

import android.content.Context
import android.os.Build
import app.secure.CipherStore
import preferences.BooleanPreference
import preferences.FloatPreference
import preferences.IntPreference
import preferences.LongPreference
import preferences.PreferenceDelegate
import preferences.StringPreference
import storage.EncryptedStorage
import storage.MigratingStorage
import storage.Preferences
import storage.SecurePreferences
import storage.StringCodec
import kotlin.reflect.KClass

object SettingsStore {

    /**
     * Set only after storage is assigned, so a second initialize with different arguments keeps
     * the first storage.
     */
    private var initialized = false

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException, since it is
     * lateinit.
     */
    lateinit var storage: Preferences

    private val isApi23OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Looks up a delegate builder by the Kotlin class of the stored value; each builder takes the
     * key, a default value and the cached flag.
     */
    private val typeFactories: MutableMap<KClass<*>, (String, Any?, Boolean) -> PreferenceDelegate<*>> =
        mutableMapOf<KClass<*>, (String, Any?, Boolean) -> PreferenceDelegate<*>>().apply {
            this[String::class] = StringEntryFactory::create
            this[Boolean::class] = BooleanEntryFactory::create
            this[Int::class] = IntEntryFactory::create
            this[Float::class] = FloatEntryFactory::create
            this[Long::class] = LongEntryFactory::create
        }

    /**
     * Initializes the SettingsStore with the given context and storage configuration.
     * Does nothing once it has been initialized.
     *
     * @param context The application context.
     * @param cipher Optional codec for secure storage.
     * @param migration Flag passed on to the created storage.
     * @param preference Storage to use instead of creating one.
     */
    fun initialize(
        context: Context,
        cipher: StringCodec? = null,
        migration: Boolean = false,
        preference: Preferences? = null
    ) {
        if (initialized) return

        // A supplied preference takes priority; in that case no SecurePreferences is built, and
        // context, cipher and migration go unused.
        this.storage = preference ?: createStorage(context, cipher, migration)
        initialized = true
    }

    private fun createStorage(
        context: Context,
        cipher: StringCodec?,
        migration: Boolean
    ): Preferences {
        // Always built, falling back to CipherStore when no codec is given, because the choice
        // below checks whether this store already holds data.
        val secure = SecurePreferences(context, migration = migration, cipher = cipher ?: CipherStore(context))
        // With no codec on API 23 or later, an empty secure store gives EncryptedStorage, and a
        // store with data gives MigratingStorage reading from it. A supplied codec, or an older
        // API, returns the secure store itself.
        return when {
            cipher == null && isApi23OrLater && secure.isEmpty -> EncryptedStorage(context, encrypt = migration)
            cipher == null && isApi23OrLater && !secure.isEmpty -> MigratingStorage(
                context,
                encrypt = migration,
                oldStorage = secure
            )

            else -> secure
        }
    }

    object StringEntryFactory {
        /**
         * defaultValue is cast to String?, so a non-null default of any other type throws
         * ClassCastException here.
         */
        fun create(key: String, defaultValue: Any?, cached: Boolean): StringPreference {
            return StringPreference(
                storage,
                key,
                defaultValue as String?,
                cached
            )
        }
    }

    object BooleanEntryFactory {
        /**
         * storage is read at this call, so each delegate holds the instance that was set when it
         * was built.
         */
        fun create(key: String, defaultValue: Any?, cached: Boolean): BooleanPreference {
            return BooleanPreference(
                storage,
                key,
                defaultValue.orDefault(false),
                cached
            )
        }
    }

    object IntEntryFactory {
        fun create(key: String, defaultValue: Any?, cached: Boolean): IntPreference {
            return IntPreference(
                storage,
                key,
                defaultValue.orDefault(0),
                cached
            )
        }
    }

    object FloatEntryFactory {
        fun create(key: String, defaultValue: Any?, cached: Boolean): PreferenceDelegate<Float> {
            return FloatPreference(
                storage,
                key,
                defaultValue.orDefault(0f),
                cached
            )
        }
    }

    object LongEntryFactory {
        fun create(key: String, defaultValue: Any?, cached: Boolean): LongPreference {
            return LongPreference(
                storage,
                key,
                defaultValue.orDefault(0L),
                cached
            )
        }
    }
}
