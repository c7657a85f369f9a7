/*
 * Removes or writes per-user data in SettingsStore storage, and each write of userData also
 * notifies AppPageReaction that the user changed.
 */
package app.extensions

import android.annotation.SuppressLint

import app.storage5.SettingsStore

import com.rensatec.gema.global.AppPageReaction

import storage.Preferences

import java.util.Locale

/**
 * Remove the soft token serial stored for the company and user
 */
fun Preferences.clearMelvaVoData(companyId: String, userId: String) {
    // Both the key with the user id as given and the key with its upper-cased form are removed, so
    // either spelling of the stored key is cleared; Locale.ROOT keeps the upper-casing independent
    // of the device language.
    SettingsStore.storage.remove("GEMA_MELVAVO_${companyId}_${userId}_serial")
    SettingsStore.storage.remove("GEMA_MELVAVO_${companyId}_${userId.uppercase(Locale.ROOT)}_serial")
}

/**
 * Clear user data
 */
@SuppressLint("ApplySharedPref")
fun Preferences.clearUserData() {
    SettingsStore.storage.setString("userData", null, false)
    AppPageReaction.sendChangedUser()
}

/**
 * Save user data
 */
@SuppressLint("ApplySharedPref")
fun Preferences.saveUserData(userDataAsJson: String) {
    SettingsStore.storage.setString("userData", userDataAsJson, false)
    AppPageReaction.sendChangedUser()
}
