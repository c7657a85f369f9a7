/*
 * Site id with its host list; equality and hash use both fields, so it works as a map key.
 */
package site

class SiteDefinition(
    val id: String,
    val hosts: List<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteDefinition) return false

        if (id != other.id) return false
        // List equality depends on order, so [a, b] and [b, a] are not equal.
        if (hosts != other.hosts) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + hosts.hashCode()
        return result
    }

    override fun toString(): String {
        return "SiteDefinition(id=$id, hosts=$hosts)"
    }
}
