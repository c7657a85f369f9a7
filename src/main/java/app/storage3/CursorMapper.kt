/*
 * readList maps a whole cursor and readOne a single row, while toValues converts the other way
 * into ContentValues.
 */
package app.storage3

import android.content.ContentValues
import android.database.Cursor

/**
 * Converts one type between the rows of a provider's table and the values written to it.
 */
interface CursorMapper<T> {
    fun readList(cursor: Cursor): List<T>

    fun toValues(value: T): ContentValues

    fun readOne(cursor: Cursor): T
}
