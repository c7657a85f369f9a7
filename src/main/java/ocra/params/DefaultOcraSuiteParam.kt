/*
 * Holds an optional OCRA suite string that Gson reads from the "ocraSuite" key, and counts it as
 * malformed when it is null or blank. Equality and hashing depend only on that string.
 */
package ocra.params

import app.validation.Malformable
import com.google.gson.annotations.SerializedName

class DefaultOcraSuiteParam(
    @SerializedName("ocraSuite")
    val ocraSuite: String? = null,
) : Malformable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefaultOcraSuiteParam) return false

        if (ocraSuite != other.ocraSuite) return false

        return true
    }

    override fun hashCode(): Int {
        // A null suite hashes to 0 through Kotlin's nullable hashCode.
        return ocraSuite.hashCode()
    }

    override fun isMalformed(): Boolean {
        return ocraSuite.isNullOrBlank()
    }

    override fun toString(): String {
        return "DefaultOcraSuiteParam(ocraSuite=$ocraSuite)"
    }


}
