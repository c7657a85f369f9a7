/*
 * BackendService calls this with the new id after each session start.
 */
package com.meltatec.client.android.sdk.backend

interface INewSessionStartedEventListener {
    fun onNewSessionStarted(sessionID: String)
}
