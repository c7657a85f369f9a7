/*
 * Stand-in for com.instacart's TrueTime (not served at 3.4 nor 3.5): the members the app calls.
 * It asks the named NTP server once over SNTP (RFC 4330) and keeps the clock offset for the
 * process. The setting "truetime.ntp.host" (system property) replaces the host, and
 * "truetime.ntp.port" the port (123), so runs and tests ask a server on this machine.
 */
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final long NTP_EPOCH_OFFSET_MS = 2208988800000L;
    private static volatile Long clockOffset;

    private String ntpHost;
    private int timeoutMs = 30000;

    public static TrueTime build() {
        // Each call makes a new object, so a host set on one is not kept for the next, while
        // TrueTime returns one shared instance.
        return new TrueTime();
    }

    public static boolean isInitialized() {
        return clockOffset != null;
    }

    public static Date now() {
        if (clockOffset == null) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        // The offset is added to the wall clock, so a change of the system time after initialize
        // moves now() with it; TrueTime counts from the device uptime since its request instead.
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    public TrueTime withNtpHost(String host) {
        this.ntpHost = host;
        return this;
    }

    public TrueTime withConnectionTimeout(int timeout) {
        this.timeoutMs = timeout;
        return this;
    }

    public void initialize() throws IOException {
        String host = System.getProperty("truetime.ntp.host", ntpHost);
        int port = Integer.parseInt(System.getProperty("truetime.ntp.port", "123"));
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // version 3, client mode
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            long requestTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            DatagramPacket response = new DatagramPacket(new byte[48], 48);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            byte[] data = response.getData();
            if (response.getLength() < 48 || (data[0] & 0x7) != 4) {
                throw new IOException("Not an NTP server reply");
            }
            long receiveTime = readTimestamp(data, 32);
            long transmitTime = readTimestamp(data, 40);
            clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
        }
    }

    private static long readTimestamp(byte[] data, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[offset + i] & 0xFF);
            fraction = (fraction << 8) | (data[offset + 4 + i] & 0xFF);
        }
        return seconds * 1000L + fraction * 1000L / 0x100000000L - NTP_EPOCH_OFFSET_MS;
    }

    private static void writeTimestamp(byte[] data, int offset, long millis) {
        long ntpMillis = millis + NTP_EPOCH_OFFSET_MS;
        long seconds = ntpMillis / 1000L;
        long fraction = (ntpMillis % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            data[offset + i] = (byte) seconds;
            data[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
