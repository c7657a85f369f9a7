/*
 * Each property reads and writes a stored value; revision is the only one that cannot be null.
 */
package ether.storage

/** The stored properties of the pinning catalog. */
interface PropertyStorage {
    var updateUrls: String?
    var updateThreshold: String?
    var revision: Int
    var lastModified: String?

    fun clear()
}
