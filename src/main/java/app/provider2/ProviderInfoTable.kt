package app.provider2

import android.content.Context
import app.install.InstallStatus
import app.install.ProviderInfo2
import app.provider.InfoTable
import app.provider.Table
import app.sharedstorage.getProviderStatus
import app.sharedstorage.getSharedProviderInfos
import app.sharedstorage.logVerbose
import app.sharedstorage.throwError
import app.storage3.AbstractContentRepository

class ProviderInfoTable(private val context: Context, private val authority: String) :
    AbstractContentRepository<ProviderInfo2>(context, authority, ProviderInfoMapper) {

    override val table: Table
        get() = InfoTable.INSTANCE

    /**
     * Provider rows are keyed by provider name, so each authority has at most one row.
     */
    private val providerNameColumn = "providerName"
    override val keyColumn: String
        get() = providerNameColumn

    /**
     * Se eliminan de la tabla de infos de partners todos los partners existentes
     */
    fun refreshMaster() {
        deleteAll(findMasterAuthority())
    }

    /**
     * Busca el authority del master. Se consideran los partners que formen parte del
     * storage compartido ordenados por prioridad.
     * Se determina como master al partner con la prioridad mas baja cuya app exista
     * en el dispositivo. Si se encuentra otro partner cuya app no exista en el
     * dispositivo se limpia la entrada de ese partner
     * Si la app quien invoca agregó su Entry a la tabla la misma tendrá su propio
     * authority como master
     */
    fun findMasterAuthority(): String {
        try {

            val infos = getAll()
            if (infos.isEmpty()) {
                throwError("Could not found authorities info")
            }

            // Lower priority values are checked first, so the first usable partner wins.
            for (info in infos.sortedBy { it.priority }) {
                // The calling app is chosen as soon as it is reached, even if it is not installed,
                // so no later candidate is checked.
                if (info.authority == authority) {
                    logVerbose("Caller provider is the master")
                    return authority
                } else if (context.getProviderStatus(info.authority) == InstallStatus.OK) {
                    return info.authority
                } else {
                    // A partner whose app is not installed is deleted, and a failed deletion is
                    // only logged, so the search continues.
                    try {
                        deleteRows(table, info.authority)
                    } catch (ex: Exception) {
                        logVerbose("Could not remove useless Provider Info entry [${info.authority}]")
                    }
                }
            }
        } catch (ex: Exception) {
            throwError(
                "There was an error getting the master provider",
                ex
            )
        }

        // Reached only when no remaining partner is usable, after stale rows have been removed.
        throwError("Could not found Master Provider Info")
    }

    /**
     * True when this app's own authority has a row in the info table.
     */
    fun isMaster() = contains(authority)

    fun syncProviderInfo() {
        val partnersList = context.getSharedProviderInfos(authority)

        // Partners that cannot be read are skipped, so an unreachable partner does not stop the
        // sync.
        val cacheList = partnersList.map { info ->
            runCatching {
                getByKey(info.authority, info.authority)
            }.getOrNull()
        }.filterNotNull()

        try {
            // With no readable partners this app becomes priority 0; otherwise it takes the
            // highest priority plus one, for example 0 and 2 give 3.
            val nextPriority = if (cacheList.isEmpty()) {
                ProviderInfo2(authority, 0)
            } else {
                val info =
                    cacheList.maxByOrNull {
                        it.priority
                    }!!

                val nextPriority = info.priority + 1
                insertAll(cacheList)
                ProviderInfo2(authority, nextPriority)
            }
            insert(nextPriority)
        } catch (ex: Exception) {
            throwError("Could not generate partner providers info data", ex)
        }
    }
}
