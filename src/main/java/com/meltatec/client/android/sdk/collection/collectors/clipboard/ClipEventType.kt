/*
 * Maps a context-menu item to the clipboard action it stands for, using the item's ID.
 */
package com.meltatec.client.android.sdk.collection.collectors.clipboard

import android.view.MenuItem

/**
 * ClipboardEventModel sends the ordinal, so reordering these constants changes the numbers sent.
 */
enum class ClipEventType {
    COPY,
    PASTE,
    CUT,
    UNKNOWN;


    companion object {
        fun getEventType(item: MenuItem): ClipEventType {
            return when (item.itemId) {
                android.R.id.copy -> COPY
                android.R.id.paste -> PASTE
                android.R.id.cut -> CUT
                else -> UNKNOWN
            }
        }
    }
}
