/*
 * Holds only a companion function that returns a fixed facets URL string.
 */
package fido.payload

class FacetsConfig {

    companion object {
        fun defaultConfig() = "https://fido-facets.example/uaf/facets.uaf"
    }

}
