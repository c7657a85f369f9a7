/*
 * Adapts a NetworkClient to CommandsSdk's post function, sending each body to the given URL as
 * application/json.
 */
package app.sdk3

import app.network2.NetworkClient

/**
 * The SDK whose init call goes through the app's network client.
 */
fun CommandsSdk(client: NetworkClient): CommandsSdk = CommandsSdk { url, json ->
    client.request {
        it.url = url
        it.bytes(json, "application/json")
    }
}
