/*
 * Keeps the update URLs, the update threshold, the revision and the last-modified value in one
 * SecurePreferences file. Each value is exposed as a delegated property bound to a fixed key.
 */
package ether.storage

import android.content.Context
import app.logging.ErrorLogger
import preferences.IntPreference
import preferences.StringPreference
import storage.SecurePreferences

internal class SharedPropertyStorage(
  context: Context,
  filename: String = "ether.mobile.sdk.pinning.properties"
  ) : PropertyStorage
{
  private val preferences = SecurePreferences(context, filename)
  override var updateUrls by StringPreference(preferences, "update.url")
  override var updateThreshold by StringPreference(preferences, "update.threshold")
  // Reads as -1 until a revision has been stored.
  override var revision by IntPreference(preferences, "revision", -1)
  // Defaults to the epoch written as an HTTP date until a value is saved.
  override var lastModified by StringPreference(preferences, "last_modified", "Thu, 01 Jan 1970 00:00:00 GMT")

  // Wipes the whole preferences file and then logs that it was cleared.
  override fun clear() {
    preferences.clear()
    ErrorLogger.log(message = "sharedpropertystorage did clear")
  }
}
