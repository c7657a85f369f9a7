/*
 * Casts a wrapped raw message back to a Firebase RemoteMessage.
 */
package app.push3

import com.rensatec.push.RawMessage
import com.google.firebase.messaging.RemoteMessage

fun RawMessage.toFirebaseMessage(): RemoteMessage = this.raw as RemoteMessage
