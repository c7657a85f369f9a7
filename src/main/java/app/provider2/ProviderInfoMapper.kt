/*
 * Maps ProviderInfo2 values to and from content provider data: cursor reads go to Cursor extension
 * functions, and writes go to toContentValues.
 */
package app.provider2

import android.database.Cursor
import app.install.ProviderInfo2
import app.sharedstorage.parseProviderInfo
import app.sharedstorage.readProviderInfos
import app.storage3.CursorMapper

object ProviderInfoMapper : CursorMapper<ProviderInfo2> {

    override fun readList(cursor: Cursor) = cursor.readProviderInfos()

    override fun toValues(value: ProviderInfo2) = value.toContentValues()

    override fun readOne(cursor: Cursor) = cursor.parseProviderInfo()
}
