package com.rensatec.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.push3.PushCallbackRelay
import pushbridge.RemoteMessageMapper

/**
 * Servicio de mensajería Firebase para procesar push notifications y actualizaciones de token.
 */
class PushService : FirebaseMessagingService() {
    /**
     * Maneja la recepción de mensajes push recibidos de Firebase Cloud Messaging.
     * Mapea el mensaje a un objeto Push y lo envía a través del PushCallbackRelay.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Notification fields come from the mapper, while the data map is read straight from the
        // FCM message.
        val notification = RemoteMessageMapper.toNotificationOptions(message)
        val data = message.data
        // origin is not passed, so pushes built here always carry the empty default.
        val push = Push(notification = notification, data = data)
        // The relay gets the push on the thread that calls onMessageReceived.
        PushCallbackRelay.notifyPush(push)
    }

    /**
     * Maneja la actualización del token de FCM.
     * Notifica el nuevo token a través del PushCallbackRelay.
     */
    override fun onNewToken(token: String) {
        // FCM calls this when the token is first created and each time it changes, so receivers
        // must accept repeated tokens.
        PushCallbackRelay.notifyToken(token)
    }
}
