/*
 * Serves an entry table and a provider-info table from a local KeyValueDatabase, and copies entry
 * writes to peer providers when this provider is the master. Every public operation except getType
 * goes through runGuarded. runGuarded logs the call, rejects a missing caller package, checks
 * signatures against the loaded fingerprints, and then runs the work under one lock. Before an
 * entry write is stored, findMasterAuthority reads the info table, drops peers that are not
 * installed correctly, and may run recoverSystem. If the master is this provider, publish repeats
 * the write on each peer through a ContentResolver. onCreate must set authority and load the
 * security config before any call works.
 */
package com.rensatec.sl.ar.android.storage.pss.provider

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Binder
import android.os.Process
import app.install.CacheEntry
import app.install.InstallStatus
import app.install.ProviderInfo2
import app.provider.ContentType
import app.provider.ContentType.ENTRY
import app.provider.ContentType.INFO
import app.provider.ContentType.UNKNOWN
import app.provider.EntryTable
import app.provider.InfoTable
import app.provider.KeyValueDatabase
import app.security.SecurityConfigManager
import app.sharedstorage.buildUri
import app.sharedstorage.enforceSecurity
import app.sharedstorage.getAuthorityForPackage
import app.sharedstorage.getProviderEntries
import app.sharedstorage.getProviderStatus
import app.sharedstorage.getSharedProviderAuthority
import app.sharedstorage.getSharedProviderInfos
import app.sharedstorage.getUriType
import app.sharedstorage.logVerbose
import app.sharedstorage.logWarning
import app.sharedstorage.parseRepositoryEntry
import app.sharedstorage.readEntries
import app.sharedstorage.readProviderInfos
import app.sharedstorage.rebaseUri
import app.sharedstorage.throwError
import app.sharedstorage.toEntryContentValues
import app.sharedstorage.toProviderContentValues

/**
 * [ContentProvider] implementation to access data.
 */
class SharedProvider : ContentProvider() {

    /**
     * Assigned before the authority lookup, so it is set even when onCreate later returns false.
     */
    private lateinit var database: KeyValueDatabase
    /**
     * This provider's own authority, compared against the master in every entry write and used to
     * build local uris. It stays uninitialised when onCreate returns early, and any later access
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var authority: String
    /**
     * runGuarded holds this monitor for a whole operation, including publishing and recovery, so
     * operations on one instance never overlap. JVM monitors are re-entrant, so
     * readKeyValueEntries can call query from inside a guarded call without deadlocking.
     */
    private val lock = Object()

    /**
     * Returns true only when an authority is found and SecurityConfigManager.loadConfig succeeds.
     * runGuarded later reads the fingerprints from that config.
     */
    override fun onCreate(): Boolean {
        logVerbose(
            """
            |Loading Shared ContentProvider [${context?.packageName}]
            | version[5.0.0] code [50000]""".trimMargin()
        )
        database = KeyValueDatabase(context!!)
        val providerAuthority = context?.getSharedProviderAuthority()
        if (providerAuthority == null) {
            logWarning("Provider does not find caller authority")
            return false
        }
        authority = providerAuthority
        return if (SecurityConfigManager.loadConfig(context!!, this.javaClass.name)) {
            logVerbose("Shared ContentProvider [${context?.packageName}] was initialized successfully")
            true
        } else {
            logWarning("Invalid configuration")
            false
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ) = runGuarded("query", uri) {
        // Queries are never published; both ENTRY and INFO are readable, and an unrecognised uri
        // throws through throwError.
        val table = when (ContentType.fromUri(it)) {
            ENTRY -> EntryTable.INSTANCE
            INFO -> InfoTable.INSTANCE
            UNKNOWN -> throwError("Unknown uri")
        }
        database.query(it, table, projection, selection, selectionArgs, sortOrder)
    }

    /**
     * findMasterAuthority runs before the local insert, so if no master can be found nothing is
     * stored. Only ENTRY writes are copied to peers; INFO writes stay local.
     */
    override fun insert(uri: Uri, values: ContentValues?) = runGuarded("insert", uri) {
        when (ContentType.fromUri(it)) {
            ENTRY -> {
                val providerAuthority = findMasterAuthority()
                val result = database.insert(it, EntryTable.INSTANCE, values)
                // The local insert has already happened by now, so an exception while publishing
                // reaches the caller even though the local row exists.
                if (authority == providerAuthority) {
                    publish(it) { provider, resolver, request ->
                        insertOrUpdate(request, values, provider, resolver)
                    }
                }
                result
            }
            INFO -> database.insert(it, InfoTable.INSTANCE, values)
            UNKNOWN -> throwError("Content Provider was called with a invalid uri: [${uri}]")
        }
    }

    /**
     * Same pattern as insert: resolve the master, delete locally, then, only when this provider is
     * the master, run deleteFromSlave against every peer.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        runGuarded("delete", uri) {
            when (ContentType.fromUri(it)) {
                ENTRY -> {
                    val providerAuthority = findMasterAuthority()
                    val result = database.delete2(it, EntryTable.INSTANCE, selection, selectionArgs)
                    if (authority == providerAuthority) {
                        publish(it) { provider, resolver, request ->
                            deleteFromSlave(request, provider, resolver, selection, selectionArgs)
                        }
                    }
                    result
                }
                INFO -> database.delete2(it, InfoTable.INSTANCE, selection, selectionArgs)
                UNKNOWN -> throwError("Content Provider was called with a invalid uri: [${uri}]")
            }
        }

    /**
     * Same pattern as insert, with updateEntry on peers, which turns into an insert where a peer
     * lacks the row.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ) = runGuarded("update", uri) {
        when (ContentType.fromUri(it)) {
            ENTRY -> {
                val providerAuthority = findMasterAuthority()
                val result = database.update(it, EntryTable.INSTANCE, values, selection, selectionArgs)
                if (authority == providerAuthority) {
                    publish(it) { provider, resolver, request ->
                        updateEntry(
                            request,
                            provider,
                            resolver,
                            values,
                            selection,
                            selectionArgs
                        )
                    }
                }
                result
            }
            INFO -> database.update(it, InfoTable.INSTANCE, values, selection, selectionArgs)
            UNKNOWN -> throwError("Content Provider was called with a invalid uri: [${uri}]")
        }
    }

    /**
     * Any exception from getUriType is replaced by the invalid-uri error. This method skips
     * runGuarded, so it has no caller check and no lock.
     */
    override fun getType(uri: Uri) = runCatching {
        uri.getUriType()
    }.getOrElse {
        throwError("Content Provider was called with a invalid uri: [${uri}]")
    }

    /**
     * Same pattern as insert, but the whole array goes to each peer in one bulkInsert call.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>) =
        runGuarded("bulkInsert", uri) {
            when (ContentType.fromUri(it)) {
                ENTRY -> {
                    val providerAuthority = findMasterAuthority()
                    val result = database.bulkInsert(it, EntryTable.INSTANCE, values)
                    if (authority == providerAuthority) {
                        publish(it) { provider, resolver, request ->
                            bulkInsertToSlaves(request, values, provider, resolver)
                        }
                    }
                    result
                }
                INFO -> database.bulkInsert(it, InfoTable.INSTANCE, values)
                UNKNOWN -> throwError("Content Provider was called with a invalid uri: [${uri}]")
            }
        }

    /**
     * Called once per peer by publish. The list read here is only logged; the write goes to the
     * single uri it receives. throwError cannot return normally (it ends findMasterAuthority,
     * whose return type is String), so a zero count throws inside the try and is rewrapped by the
     * catch.
     */
    private fun bulkInsertToSlaves(
        uri: Uri,
        values: Array<out ContentValues>,
        info: ProviderInfo2,
        resolver: ContentResolver
    ) {
        //Bulk insert only works with inserts.
        logVerbose("Publishing BULK INSERT operation to slave providers")
        val providersInfo = context?.getProviderEntries(authority) ?: listOf()
        logVerbose("Detected '${providersInfo.size}' authority/ies to publish: $providersInfo")
        // An empty array is not sent to the peer at all.
        if (values.isEmpty()) {
            return
        }
        try {
            if (resolver.bulkInsert(uri, values) == 0) {
                throwError("Could not insert entries of authority: ${info.authority}")
            }
        } catch (e: Exception) {
            throwError("Runtime error publishing operation [BULK INSERT] to Uri [${uri}]", e)
        }
    }

    /**
     * Copies one inserted entry to a peer, looking it up by key first. With no match the values
     * are inserted as they are. With a match the first row is merged with the values and written
     * back, filtered on the same key. Null values publish nothing.
     */
    private fun insertOrUpdate(
        uri: Uri,
        values: ContentValues?,
        info: ProviderInfo2,
        resolver: ContentResolver
    ) {
        if (values == null) {
            return
        }
        val arg = values.getAsString(KEY)
        resolver.query(uri, null, KEY_FILTER, arrayOf(arg), null).use {
            when {
                (it == null || it.count == 0) -> {
                    resolver.insert(uri, values)
                        ?: throwError("Could not insert entry of authority: ${info.authority}") as Any
                }
                else -> {
                    logVerbose(
                        """
                        |Entry with key [${values.getAsString(KEY)}] exists in 
                        |provider [${info.authority}]. Changing operation to UPDATE...""".trimMargin()
                    )
                    // A cursor starts before its first row, so it must be moved there before
                    // parsing. Only that first row is read.
                    it.moveToFirst()
                    // A zero update count is treated as failure and throws, just as a null uri
                    // from insert does.
                    resolver.update(
                        uri,
                        it.parseRepositoryEntry().withValue(values).toContentValues(),
                        KEY_FILTER,
                        arrayOf(arg)
                    ).takeIf { it != 0 }
                        ?: throwError("Could not update entry of authority: ${info.authority})")
                }
            }
        }
    }

    /**
     * Checks that the peer has matching rows before deleting. A missing row is only logged, and
     * unlike the insert and update paths, a zero delete count only logs a warning and does not
     * throw.
     */
    private fun deleteFromSlave(
        uri: Uri,
        info: ProviderInfo2,
        resolver: ContentResolver,
        selection: String?,
        selectionArgs: Array<out String>?
    ) {
        resolver.query(uri, null, selection, selectionArgs, null).use {
            when {
                (it == null || it.count <= 0) -> {
                    logVerbose(
                        """
                        |Entry with key [${selectionArgs?.firstOrNull()}] does not exist in provider 
                        |[${info.authority}]. Is not necessary to DELETE element""".trimMargin()
                    )
                }
                else -> {
                    resolver.delete(uri, selection, selectionArgs).takeIf { it != 0 } ?: logWarning(
                        "Could not deleteReg entry of authority: ${info.authority}"
                    )
                }
            }
        }
    }

    /**
     * Repeats an update on a peer. Where the peer has no matching row, the update becomes an
     * insert of a new CacheEntry. That entry takes its key from the first selection argument and
     * its value from the VALUE column of values, with both timestamps set to the current time.
     */
    private fun updateEntry(
        uri: Uri,
        info: ProviderInfo2,
        resolver: ContentResolver,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ) {
        resolver.query(uri, null, selection, selectionArgs, null).use {
            when {
                (it == null || it.count == 0) -> {
                    logVerbose(
                        """
                        |Entry with key [${selectionArgs?.firstOrNull()}] does not exist in provider 
                        |[${info.authority}]. Changing operation to INSERT...""".trimMargin()
                    )
                    // With null selectionArgs nothing is written. An empty array makes first()
                    // throw, and missing values or a missing VALUE column makes the !! throw.
                    selectionArgs?.first()?.let { key ->
                        val currentTime = System.currentTimeMillis()
                        val entry = CacheEntry(
                            key = key,
                            value = values?.getAsString(VALUE)!!,
                            createAt = currentTime,
                            modifiedAt = currentTime
                        )
                        resolver.insert(uri, entry.toContentValues())
                            ?: throwError("Could not insert entry of authority: ${info.authority}") as Any
                    }
                }
                else -> {
                    // When the row exists, the caller's values, selection and arguments are passed
                    // through unchanged.
                    resolver.update(uri, values, selection, selectionArgs).takeIf { it != 0 }
                        ?: throwError("Could not update entry of authority: ${info.authority}")
                }
            }
        }
    }

    /**
     * Peers come from getProviderEntries for this authority, and each one gets the request uri
     * rebased onto its own authority. An action that throws stops the loop, so later peers in the
     * list are skipped. With no context or resolver nothing is sent.
     */
    private fun publish(uri: Uri, action: (ProviderInfo2, ContentResolver, Uri) -> Unit) {
        val providersInfo = context?.getProviderEntries(authority) ?: listOf()
        logVerbose("Detected '${providersInfo.size}' authority/ies to publish: $providersInfo")
        context?.contentResolver?.let { resolver ->
            providersInfo.forEach { providerInfo ->
                action(providerInfo, resolver, uri.rebaseUri(providerInfo.authority))
            }
        }
    }

    /**
     * Order matters here: logging, the null-package check and enforceSecurity all run outside the
     * lock, and only the action itself is serialised.
     */
    private fun <T> runGuarded(operation: String, uri: Uri, action: (uri: Uri) -> T): T {
        logVerbose(
            """
            |Received [$operation] [${uri}] at $authority from UID: ${Binder.getCallingUid()}
            | [TID: ${Process.myTid()}, PID: ${Process.myPid()}]""".trimMargin()
        )
        callingPackage ?: throwError("Caller package name is null")
        context!!.enforceSecurity(callingPackage!!, SecurityConfigManager.config.fingerprints)
        return synchronized(lock) {
            action(uri)
        }
    }

    /**
     * Rebuilds the provider list, stores it locally, copies it to every peer, then copies all
     * local entries to every peer. The info tables are therefore written before any entries. Any
     * exception is rewrapped as a recovery error.
     */
    private fun recoverSystem() {
        logVerbose("System Recovery starting...")
        val providersInfo = collectProviderInfos()
        logVerbose("New Provider Info table was built [$providersInfo]")
        try {
            storeProviderInfoTable(providersInfo)
            logVerbose("Provider Info table was stored in master authority [${authority}]")
            writeProviderInfos(providersInfo)
            logVerbose("Provider Info table was stored in external providers")
            val entries = readKeyValueEntries()
            logVerbose("Master Authority [${authority}] has ${entries.size} key-value entry/ies")
            writeKeyValues(providersInfo, entries)
            logVerbose("Key-Value table was stored in external providers")
            logVerbose("System Recovery was finished successfully")
        } catch (e: Exception) {
            throwError("System Recovery finish with errors", e)
        }
    }

    /**
     * This provider always comes first, with priority 0. Peers whose status is OK follow, numbered
     * from 1 in the order they were found. Example: peers A (OK), B (not OK), C (OK) give [self 0,
     * A 1, C 2]. With no context or no shared infos the result is empty.
     */
    private fun collectProviderInfos() =
        context?.getSharedProviderInfos(authority)?.let { dbIntents ->
            logVerbose("Found [${dbIntents.size}] external providers")
            val priority =
                listOf(ProviderInfo2(authority = authority, priority = 0L))
            val externalInfo =
                dbIntents.filter { info -> context?.getProviderStatus(info.authority) == InstallStatus.OK }
                    .mapIndexed { index, it -> ProviderInfo2(it.authority, priority = index + 1L) }
            priority + externalInfo
        } ?: emptyList()

    /**
     * Reads through this provider's own query, so the caller check runs again and the lock is
     * re-entered. Any failure is replaced by a parsing error that carries no cause.
     */
    private fun readKeyValueEntries(): List<CacheEntry> {
        val uri = buildUri(authority, EntryTable.INSTANCE.path)
        return try {
            query(uri, null, null, null, null).use {
                it?.readEntries() ?: emptyList()
            }
        } catch (e: Exception) {
            throwError("Error parsing [${authority}] key-value data form cursor")
        }
    }

    /**
     * The entries are converted once and the same values replace the entry table of every peer;
     * this provider's own authority is skipped.
     */
    private fun writeKeyValues(providersInfo: List<ProviderInfo2>, entries: List<CacheEntry>) {
        val keyValues = entries.toEntryContentValues()
        providersInfo.forEach { info ->
            if (info.authority != authority) {
                val slaveUri = buildUri(info.authority, EntryTable.INSTANCE.path)
                database.replaceAll(slaveUri, info, keyValues)
            }
        }
    }

    /**
     * Every peer receives the full list, including this provider's own row at priority 0.
     */
    private fun writeProviderInfos(providersInfo: List<ProviderInfo2>) {
        val providerValues = providersInfo.toProviderContentValues()
        providersInfo.forEach { info ->
            if (info.authority != authority) {
                val slaveUri = buildUri(info.authority, InfoTable.INSTANCE.path)
                database.replaceAll(slaveUri, info, providerValues)
            }
        }
    }

    /**
     * Existing rows are deleted only when the table has any, and that delete must then report at
     * least one row. After that, the new list must insert a nonzero count, or the method throws.
     */
    private fun storeProviderInfoTable(providersInfo: List<ProviderInfo2>) {
        val uri = buildUri(authority, InfoTable.INSTANCE.path)
        database.query(uri, InfoTable.INSTANCE, null, null, null, PROVIDER_NAME).use {
            if (it != null && it.count > 0) {
                database.delete2(uri, InfoTable.INSTANCE, null, null).takeIf { it > 0 }
                    ?: throwError("Cannot delete [${authority}] provider info table content")
            }
        }
        val providerValues = providersInfo.toProviderContentValues()
        database.bulkInsert(uri, InfoTable.INSTANCE, providerValues)
            .takeIf { it != 0 } ?: throwError("Cannot insert [${authority}] provider info table content")
    }

    /**
     * A null cursor throws inside the try, so the catch replaces that error, and any parse
     * failure, with the same parsing message.
     */
    private fun loadProviderInfos(): List<ProviderInfo2> {
        val providersInfo = try {
            val uri = buildUri(authority, InfoTable.INSTANCE.path)
            database.query(uri, InfoTable.INSTANCE)
                .use {
                    it?.readProviderInfos() ?: throwError("Could not found authorities info")
                }
        } catch (e: Exception) {
            throwError("Error parsing [${authority}] provider info data form cursor")
        }
        return providersInfo
    }

    /**
     * Walks the stored info rows in order. The first row that is this provider makes it the
     * master. Otherwise, the first peer whose status is OK becomes the master. Peers with any
     * other status are removed from the local table as the walk passes them. Example: [P1 not OK,
     * self] removes P1 and returns self.
     */
    private fun findMasterAuthority(): String {
        val providersInfo = loadProviderInfos()
        if (providersInfo.isEmpty()) {
            throwError("Could not found Masteider Info")
        }
        // The returns inside forEach leave the whole function, since forEach is inline.
        providersInfo.forEach { providerInfo ->
            if (providerInfo.authority == authority) {
                logVerbose("Caller provider is the master")
                // A caller that fails the check triggers recovery, but the same authority is still
                // returned afterwards.
                if (!isCallerAllowed(authority)) {
                    recoverSystem()
                }
                return authority
            }
            val status = context?.getProviderStatus(providerInfo.authority)
            if (status === InstallStatus.OK) {
                logVerbose("Master Provider: $status")
                if (!isCallerAllowed(providerInfo.authority)) {
                    recoverSystem()
                }
                return providerInfo.authority
            }
            logVerbose(
                """
                |Removing existing Provider [${providerInfo.authority}] with 
                |invalid status [$status]""".trimMargin()
            )
            // This passes the entry being skipped, so the delete targets the stale provider's name.
            removeProviderInfo(providerInfo.authority)
        }
        throwError("Could not found Master Provider Info")
    }

    /**
     * The parameter shadows the authority field, so the delete matches the stale provider's name.
     * Failures are only logged, so the master search continues.
     */
    private fun removeProviderInfo(authority: String) {
        try {
            val uri = buildUri(authority, InfoTable.INSTANCE.name)
            val result = database.delete2(uri, InfoTable.INSTANCE, "providerName=?", arrayOf(authority))
            if (result == 0) {
                logVerbose("Could not remove useless Provider Info entry [$authority]")
            }
        } catch (e: Exception) {
            logVerbose("Could not remove useless Provider Info entry [$authority]")
        }
    }

    /**
     * Has three cases. When checking this provider's own authority, it reads the caller's
     * "proInfo" table. An empty or unreadable cursor allows the call. Otherwise the rows are
     * sorted by ascending priority, and the call is allowed only when this authority comes first
     * without a tie. Example: [self 0, X 1] allows, [self 0, X 0] refuses, [X 0, self 1] refuses.
     * For any other authority, a caller from this same package is allowed; otherwise the authority
     * must equal the caller's own.
     */
    private fun isCallerAllowed(authority: String): Boolean {
        val callerAuthority = context!!.getAuthorityForPackage(callingPackage)
        return when {
            authority == this.authority -> {
                try {
                    // A null caller authority throws here, and the catch below turns that into an
                    // error naming the caller.
                    val uri = buildUri(callerAuthority!!, "proInfo")
                    context!!.contentResolver.query(uri, null, null, null, null).use {
                        when {
                            (it == null || !it.moveToFirst()) -> {
                                true
                            }
                            else -> {
                                val priority =
                                    it.readProviderInfos()
                                        .sortedWith(PriorityComparator())
                                if (priority.first().authority == this.authority) {
                                    if (priority.isEmpty() || priority.size > 1 && priority.first().priority == priority[1].priority) {
                                        logVerbose(
                                            "Caller authority [${callerAuthority}] has invalid Provider Info Data"
                                        )
                                        false
                                    } else {
                                        true
                                    }
                                } else {
                                    logVerbose("Caller authority [${callerAuthority}] is not allowed to perform operations as a Master")
                                    false
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    throwError(
                        "Error getting Provider Info in Content Provider with authority [${callerAuthority}]",
                        e
                    )
                }
            }
            context?.packageName == callingPackage -> {
                true
            }
            else -> {
                return if (authority != callerAuthority) {
                    logVerbose("Caller authority [${callerAuthority}] is not allowed to perform operations as a Master")
                    false
                } else {
                    true
                }
            }
        }
    }

    /**
     * Orders by ascending priority, so priority 0, which collectProviderInfos gives this provider,
     * sorts first.
     */
    private class PriorityComparator<T : ProviderInfo2> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            return compareValues(p0.priority, p1.priority)
        }
    }

    /**
     * Column names and a key selection shared by the entry and info table operations above.
     */
    companion object {
        private const val KEY = "key"
        private const val KEY_FILTER = "key=?"
        private const val VALUE = "value"
        private const val PROVIDER_NAME = "providerName"
    }

}
