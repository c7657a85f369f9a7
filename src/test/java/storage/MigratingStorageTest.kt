/*
 * Checks that MigratingStorage moves a value held by the older SecurePreferences into its
 * encrypted storage on the first read of its key.
 */
package storage

import app.secure.CipherStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigratingStorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun oldSecureValueMovesToEncryptedStorageOnFirstRead() {
        val old = SecurePreferences(context, cipher = CipherStore(context))
        old.setString("user", "ana", true)
        assertEquals("ana", old.getString("user", null, true))

        val storage = MigratingStorage(context, oldStorage = old)
        assertEquals("ana", storage.getString("user", null, true))
        // Null here shows that the value was moved and not copied: the old store no longer holds
        // it.
        assertNull(old.getString("user", null, true))
        assertEquals("ana", storage.encryptedStorage.getString("user", null, false))
        // A key that neither store holds gives the default back.
        assertEquals("none", storage.getString("missing", "none", true))
    }
}
