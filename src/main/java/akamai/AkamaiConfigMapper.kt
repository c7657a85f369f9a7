package akamai

import app.config.AkamaiConfig

class AkamaiConfigMapper {

    companion object {

        /**
         * Maps the endpoints of the Akamai configuration.
         * @param akamaiConfig the AkamaiConfig object.
         * @return a map holding the endpoint and method of each endpoint under the endpointsAkamai key.
         */
        fun map(akamaiConfig: AkamaiConfig): Map<String, Any> {
            // The result always holds exactly one key, ENDPOINTS_AKAMAI; an empty endpoint list
            // still yields that key with an empty list.
            val map = HashMap<String, Any>()
            val endpoints = mutableListOf<Any>()

            // Each endpoint becomes its own two-entry map, kept in the order of
            // akamaiConfig.endpoints.
            akamaiConfig.endpoints.forEach { endpoint ->
                endpoints.add(
                    mapOf(
                        ENDPOINT to endpoint.endpoint,
                        METHOD to endpoint.method
                    )
                )
            }

            map[ENDPOINTS_AKAMAI] = endpoints

            return map
        }

        private const val ENDPOINTS_AKAMAI = "endpointsAkamai"
        private const val ENDPOINT = "endpoint"
        private const val METHOD = "method"
    }
}
