/*
 * Reads and writes the entry under KeyName.DeviceUid through StoredValue.
 */
package keys

import app.sharedstorage2.ChainedEntryStore

class DeviceUidKey(storage: ChainedEntryStore) : StoredValue(KeyName.DeviceUid.value, storage)
