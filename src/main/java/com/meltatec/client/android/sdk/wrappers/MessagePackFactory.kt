/*
 * Creates MessagePack buffer packers through an instance, and each call returns a new packer with
 * default settings.
 */
package com.meltatec.client.android.sdk.wrappers

import org.msgpack.core.MessageBufferPacker
import org.msgpack.core.MessagePack

internal class MessagePackFactory {
    fun newDefaultBufferPacker(): MessageBufferPacker {
        return MessagePack.newDefaultBufferPacker()
    }
}
