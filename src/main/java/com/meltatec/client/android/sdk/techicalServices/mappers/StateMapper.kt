/*
 * Translates each core lifecycle State value one-to-one into the contract State constant of the
 * same name.
 */
package com.meltatec.client.android.sdk.techicalServices.mappers

import com.meltatec.client.android.sdk.core.lifecycle.State

object StateMapper {
    fun map(state: State): com.meltatec.client.android.sdk.contract.State =
        when(state) {
            State.STOPPED -> com.meltatec.client.android.sdk.contract.State.STOPPED
            State.STARTING -> com.meltatec.client.android.sdk.contract.State.STARTING
            State.STARTED -> com.meltatec.client.android.sdk.contract.State.STARTED
            State.PAUSED -> com.meltatec.client.android.sdk.contract.State.PAUSED
            State.FAULTED -> com.meltatec.client.android.sdk.contract.State.FAULTED
        }
}
