package app.provider

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import app.install.ProviderInfo2
import app.sharedstorage.buildSelection
import app.sharedstorage.logVerbose
import app.sharedstorage.throwError

/**
 * A [SQLiteOpenHelper] that creates and manages the key-value database.
 */
class KeyValueDatabase(private val context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private fun createKeyValueTable(database: SQLiteDatabase){
        val columns = mapOf("key" to "TEXT PRIMARY KEY", "value" to "TEXT",
            "createdAt" to "INTEGER", "modifiedAt" to "INTEGER")
        database.createTable(EntryTable.INSTANCE.name, columns)
    }

    private fun createProviderTable(database: SQLiteDatabase){
        val columns = mapOf("providerName" to "TEXT PRIMARY KEY", "priority" to "INTEGER")
        database.createTable( InfoTable.INSTANCE.name, columns)
    }

    // Creates the table if missing, one "name type" definition per column.
    private fun SQLiteDatabase.createTable(tableName: String, columns: Map<String, String>) {
        val definitions = columns.map { "${it.key} ${it.value}" }
        execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + definitions.joinToString(",") + ")")
    }

    companion object {
        // If you change the database schema, you must increment the database version.
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "keyvalue.db"
    }

    // Inserts all rows in one transaction and fails unless every row was inserted.
    fun bulkInsert(uri: Uri, table: Table, values: Array<out ContentValues>): Int {
        val database: SQLiteDatabase = this.writableDatabase
        var rowsBeingInserted = 0
        try {
            database.beginTransaction()
            //insert all
            val rowId = values.map { database.insertWithOnConflict(table.name, null, it, SQLiteDatabase.CONFLICT_REPLACE) }
            // only keep the ids of inserted rows
            rowsBeingInserted = rowId.filter { it > 0}.size
            // The transaction is marked successful before the count check, so a partial insert is
            // still committed when the finally block ends it.
            database.setTransactionSuccessful()
            // fail if any row hasn't been inserted
            if(rowsBeingInserted < values.size) return throwError("An error occurred when inserting rows [ insert $rowsBeingInserted of ${values.size}]")

            // Observers are notified only when every row was inserted; a failed or partial batch
            // sends no change notification.
            context.contentResolver?.notifyChange(uri, null)
        } catch (e: Exception) {
            // Any exception, including the partial-insert error raised above, is rethrown through
            // throwError with its message, so callers see one error path.
            return throwError(e.message ?: "An error was throw while trying to insert a value")
        } finally { database.endTransaction() }

        // Rows whose insert returned -1 are not counted, so with 3 values and one failure this
        // path is never reached.
        return rowsBeingInserted
    }

    // Deletes the rows matching the uri and the selection.
    fun delete2(uri: Uri, table: Table, selection: String?, selectionArgs: Array<String>?): Int {
        // The id from the uri is merged with the caller's selection, so a uri ending in an id
        // deletes only that row.
        val itsSelection = uri.buildSelection(table.idColumn, selection)
        return writableDatabase.delete(table.name, itsSelection, selectionArgs)
    }

    // Inserts or replaces a single row.
    fun insert(uri: Uri, table: Table, values: ContentValues?): Uri {
        val rowId = writableDatabase.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // insertWithOnConflict returns -1 on failure; the row id then becomes the last segment of
        // the returned uri.
        if (rowId < 0) throwError("An error occurred when inserting a row")
        val notificationUri = ContentUris.withAppendedId(uri, rowId)
        context.contentResolver?.notifyChange(notificationUri, null)

        return notificationUri
    }

    // Queries the table; a uri ending in an id is limited to that row.
    fun query(
        uri: Uri,
        table: Table,
        projection: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOrder: String? = null,
        idColumn: String? = null
    ): Cursor {

        return SQLiteQueryBuilder().apply {
            tables = table.name
            if (Regex("^content://.+/.+/\\d+$").matches(uri.toString()))
                // The segment is put straight into the clause, which the regex restricts to
                // digits, and an explicit idColumn overrides the table's.
                appendWhere("${idColumn ?: table.idColumn}=${uri.lastPathSegment}")
        }.query(readableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
    }

    /** Deletes every row behind [uri] through the content resolver, then bulk inserts [values]. **/
    fun replaceAll(uri: Uri, provider: ProviderInfo2, values: Array<ContentValues>) {
        // The delete runs only when rows exist, so an empty table is not reported as a failed
        // delete.
        context.contentResolver?.query(uri, null, null, null, null).use { cursor ->
            if (cursor != null && cursor.count > 0) {
                if (context.contentResolver?.let { it.delete(uri, null, null) <= 0 } == true)
                    throwError("Cannot delete [${provider.authority}] from table with uri [$uri]")
            }
        }
        // A result of 0 means nothing was inserted; with an empty values array this also throws.
        if (context.contentResolver?.let { it.bulkInsert(uri, values) == 0 } == true)
            throwError("Cannot insert [${provider.authority}] from table with uri [$uri]")

    }

    // Updates the matching rows, replacing on conflict.
    fun update(uri: Uri, table: Table, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val itsSelection = uri.buildSelection(table.idColumn, selection)

        val count = writableDatabase.updateWithOnConflict(table.name, values, itsSelection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE)
        context.contentResolver?.notifyChange(uri, null)

        return count
    }

    override fun onCreate(db: SQLiteDatabase) {
        createKeyValueTable(db)
        createProviderTable(db)
    }

    /**
     * Any version change drops both tables and recreates them, so all stored entries and provider
     * priorities are lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // this upgrade policy is to discard the data and start over
        logVerbose("""Upgrading database from version $oldVersion to $newVersion,
                | which will destroy all old data""".trimMargin())
        db.run {
            execSQL(String.format("DROP TABLE IF EXISTS %s", EntryTable.INSTANCE.name))
            execSQL(String.format("DROP TABLE IF EXISTS %s", InfoTable.INSTANCE.name))
        }
        onCreate(db)
    }
}
