/*
 * Holds a StoredValue whose key is the EtherToken key name followed by ".ids".
 */
package keys

import app.sharedstorage2.ChainedEntryStore

internal class EtherTokenStore(private val storage: ChainedEntryStore) {

    private val etherTokenKey = "${KeyName.EtherToken.value}"
    private val ids = StoredValue("$etherTokenKey.ids", storage)

}
