/*
 * Storage that keeps a keyed string in the given account's user data, or in an IdStore when no
 * account is given.
 */
package app.storage

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import app.ids.IdStore
import app.storage.base.Storage

class AccountBackedStorage(
    context: Context,
    private val account: Account?,
    private var fallback: Storage?,
    protected var key: String,
) : Storage() {
    private val store = IdStore(context)
    /**
     * This is built only when an account exists and stays null otherwise.
     */
    private val accountManager = account?.run { AccountManager.get(context) }

    override fun read(): String? {
        val value = when (account) {
            null -> store.read(key)
            else -> accountManager?.getUserData(account, key)
        }
        // Seed the fallback only while it holds no value of its own
        if (getFallback()?.get() == null) {
            getFallback()?.put(value)
        }
        // The value read is returned whether or not it was null and whether or not the fallback
        // was seeded.
        return value
    }

    override fun getFallback() = fallback

    /**
     * With no account, the when yields null and the value goes to the IdStore. With an account,
     * setUserData returns Unit, so the IdStore is skipped.
     */
    override fun write(value: String?) = when (account) {
        null -> null
        else -> accountManager?.setUserData(account, key, value)
    } ?: store.write(key, value)
}
