package storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.bootstate.BootFlagStore
import app.keystore.isIgnorableKeyStoreError
import java.io.File
import java.security.KeyStore

/**
 * The Preferences implementation is backed by EncryptedSharedPreferences. The encrypt flag does
 * not switch encryption on or off. It only enables the first-boot recovery check before each get
 * or set.
 */
class EncryptedStorage(
    context: Context,
    filename: String = "local.storage.irl", // IGNORELINT(HardCodedStringLiteralJava)
    private val encrypt: Boolean = false
) : Preferences {
    private val helper = BootFlagStore(context, filename)
    private lateinit var preferences: SharedPreferences

    init {
        // Init runs after the helper property is set, because Kotlin initialises members in
        // declaration order. Failing to build the preferences throws from the constructor, unless
        // the error counts as ignorable.
        initPreferences(context, filename)
    }

    private fun deleteKeystoreEntry() {
        // Load AndroidKeyStore provider
        val keyStore = KeyStore.getInstance("AndroidKeyStore") // IGNORELINT(HardCodedStringLiteralJava)
        keyStore.load(null)

        // Removing the master key makes any existing encrypted file unreadable. For that reason
        // the file is always deleted right after.
        keyStore.deleteEntry(MasterKeys.AES256_GCM_SPEC.keystoreAlias)
    }

    private fun deletePreferences(context: Context, filename: String) {
        // deleteSharedPreferences exists only from API 24. On older versions the file is emptied,
        // and its XML is then removed by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(filename)
        } else {
            // commit, not apply, so the clear completes before the file is deleted.
            context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().clear().commit()
            val dir = File(context.applicationInfo.dataDir, "shared_prefs")
            File(dir, "$filename.xml").delete()
        }
    }

    private fun createEncryptedPreferences(context: Context, filename: String): SharedPreferences {
        return EncryptedSharedPreferences.create(
            filename,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)

    }

    private fun initPreferences(context: Context, filename: String) {
        // Recovery is limited to one retry. If the second create also fails, the exception
        // propagates.
        preferences = try {
            // Create the key if missing.
            createEncryptedPreferences(context, filename)
        } catch (e: Exception) {
            // Keystore errors judged ignorable are handled by discarding both the key and the
            // stored data, so all saved values are lost.
            if (e.isIgnorableKeyStoreError()) {
                // Start over, resetting everything.
                deleteKeystoreEntry()
                deletePreferences(context, filename)
                // Create a clean key & preferences pair.
                createEncryptedPreferences(context, filename)
            } else {
                // Something else went wrong.
                throw (e)
            }
        }
    }

    // This only looks at the bootflag (first boot) and contents of this.preferences.
    private fun needsRecovery(): Boolean = keystoreExists() && !isEmpty()

    /**
     * This reports the boot flag, despite the name.
     */
    private fun keystoreExists(): Boolean = helper.isFirstBoot()

    private fun clearAndReset() {
        clear()
        helper.markFirstBoot()
    }

    private fun resetHelper() {
        helper.markFirstBoot()
    }

    /**
     * This covers two cases. On first boot with leftover data, the data is wiped and the flag is
     * marked. If the storage is empty, only the flag is marked.
     */
    private fun recoverIfNeeded() {
        if (needsRecovery()) {
            clearAndReset()
        } else if (isEmpty()) {
            resetHelper()
        }
    }

    // Runs the first-boot recovery when encryption is enabled
    private fun clearOnInit() {
        if (encrypt) {
            recoverIfNeeded()
        }
    }

    override fun setFloat(key: String, value: Float, roaming: Boolean) {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Recover if start of App
        // Save the Float value identified by "key".
        //

        if (::preferences.isInitialized) {
            // Recovery runs before the write. A wipe triggered here would otherwise discard the
            // value being saved.
            clearOnInit()
            preferences.edit().putFloat(key, value).apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun getString(key: String, defaultValue: String?, roaming: Boolean): String? {

        //METHOD CALL PROCEDURE
        //
        //    If preferences is NOT initialized then
        //Throw exception
        //    Otherwise:
        //- Recover if start of App
        //- Return the String value identified by "key".
        // If not found, return "defaultValue"
        //
        // END METHOD CALL PROCEDURE

        if (::preferences.isInitialized) {
            // Recovery can clear the storage, in which case this read returns defaultValue.
            clearOnInit()
            return preferences.getString(key, defaultValue)
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun setString(key: String, value: String?, roaming: Boolean) {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Recover if start of App
        // Save the String value identified by "key".
        //

        if (::preferences.isInitialized) {
            clearOnInit()
            preferences.edit().putString(key, value).apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    /**
     * Unlike the getters and setters, this does not run clearOnInit.
     */
    override fun clear() {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Clear all values from preferences
        //

        if (::preferences.isInitialized) {
            // apply is asynchronous on disk, although reads see the cleared state immediately.
            preferences.edit().clear().apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun getInt(key: String, defaultValue: Int, roaming: Boolean): Int? {

        //    METHOD CALL PROCEDURE
        //
        //        If preferences is NOT initialized then
        //    Throw exception
        //        Otherwise:
        //    - Recover if start of App
        //    - Return the Int value identified by "key".
        //    If not found, return "defaultValue"
        //
        //    END METHOD CALL PROCEDURE

        if (::preferences.isInitialized) {
            clearOnInit()
            return preferences.getInt(key, defaultValue)
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun setLong(key: String, value: Long, roaming: Boolean) {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Recover if start of App
        // Save the Long value identified by "key".
        //

        if (::preferences.isInitialized) {
            clearOnInit()
            preferences.edit().putLong(key, value).apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun getFloat(key: String, defaultValue: Float, roaming: Boolean): Float? {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // - Recover if start of App
        // - Return the Float value identified by "key".
        // If not found, return "defaultValue"
        //

        if (::preferences.isInitialized) {
            clearOnInit()
            return preferences.getFloat(key, defaultValue)
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun getBoolean(key: String, defaultValue: Boolean, roaming: Boolean): Boolean? {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // - Recover if start of App
        // - Return the Boolean vaue identified by "key"
        // If not found, return "defaultValue".
        //

        if (::preferences.isInitialized) {
            clearOnInit()
            return preferences.getBoolean(key, defaultValue)
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun getLong(key: String, defaultValue: Long, roaming: Boolean): Long? {

        //METHOD CALL PROCEDURE
        //
        //    If preferences is NOT initialized then
        //Throw exception
        //    Otherwise:
        //- Recover if start of App
        //- Return the Long value identified by "key".
        // If not found, return "defaultValue"
        //
        // END METHOD CALL PROCEDURE

        if (::preferences.isInitialized) {
            clearOnInit()
            return preferences.getLong(key, defaultValue)
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun setBoolean(key: String, value: Boolean, roaming: Boolean) {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Recover if start of App
        // Save the Boolean value identified by "key",
        // with value equal to "value".
        //

        if (::preferences.isInitialized) {
            clearOnInit()
            preferences.edit().putBoolean(key, value).apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun setInt(key: String, value: Int, roaming: Boolean) {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Recover if start of App
        // Save the Interger value identified by "key",
        // with value "value".
        // END METHOD CALL PROCEDURE

        if (::preferences.isInitialized) {
            clearOnInit()
            preferences.edit().putInt(key, value).apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    fun contains(key: String): Boolean {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // Return if this.preferences contains the key/value identified by "key"
        //

        if (::preferences.isInitialized) {
            return preferences.contains(key)
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun keys(): Set<String> {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // - Return a set of the keys contained in this.preferences
        //
        // END METHOD CALL PROCEDURE

        if (::preferences.isInitialized) {
            // The keys come from a fresh snapshot of all entries, so later writes do not change
            // this set.
            return preferences.all.keys
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    fun isEmpty(): Boolean {

        // METHOD CALL PROCEDURE
        //
        //    If preferences is NOT initialized then
        //Throw exception
        //    Otherwise:
        //- Return if this.preferences is empty
        //
        // END METHOD CALL PROCEDURE //

        if (::preferences.isInitialized) {
            // Every call decrypts all entries, and each get or set reaches this when encrypt is
            // true.
            return preferences.all.isEmpty()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    override fun remove(key: String)
    {

        // METHOD CALL PROCEDURE
        //
        //     If preferences is NOT initialized then
        // Throw exception
        //     Otherwise:
        // - Remove the key/value pair identified by "key" from this.preferences
        //
        // END METHOD CALL PROCEDURE

        if (::preferences.isInitialized) {
            // The roaming-free interface for removal has no recovery step.
            preferences.edit().remove(key).apply()
        } else throw IllegalArgumentException("SharedPreferences must be initialized correctly")
    }

    companion object
}
