/*
 * Reads and writes the entry under KeyName.EncryptionCert through StoredValue.
 */
package keys

import app.sharedstorage2.ChainedEntryStore

class EncryptionCertKey(storage: ChainedEntryStore) : StoredValue(KeyName.EncryptionCert.value, storage)
