package com.instacart.library.truetime

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Date

/**
 * Stand-in for Instacart's TrueTime (not served by Maven Central): the members that
 * time.TimeProvider calls. initialize() asks the NTP host for the time once (SNTP, RFC 4330) and
 * keeps the offset from the device clock; now() is the device clock plus that offset.
 */
class TrueTime private constructor() {
    private var ntpHost = "time.google.com"

    fun withNtpHost(host: String): TrueTime = apply { ntpHost = host }

    fun initialize() {
        DatagramSocket().use { socket ->
            socket.soTimeout = 3000
            val request = ByteArray(48).also { it[0] = 0x1b }
            val address = InetAddress.getByName(ntpHost)
            val sent = System.currentTimeMillis()
            socket.send(DatagramPacket(request, request.size, address, 123))
            val response = DatagramPacket(ByteArray(48), 48)
            socket.receive(response)
            val received = System.currentTimeMillis()
            val data = response.data
            var seconds = 0L
            var fraction = 0L
            for (i in 40..43) seconds = (seconds shl 8) or (data[i].toLong() and 0xff)
            for (i in 44..47) fraction = (fraction shl 8) or (data[i].toLong() and 0xff)
            val serverTime = (seconds - 2208988800L) * 1000 + fraction * 1000 / 0x100000000L
            offset = serverTime - (sent + received) / 2
        }
    }

    companion object {
        @Volatile
        private var offset: Long? = null

        @JvmStatic
        fun build() = TrueTime()

        @JvmStatic
        fun isInitialized() = offset != null

        @JvmStatic
        fun now(): Date? = offset?.let { Date(System.currentTimeMillis() + it) }
    }
}
