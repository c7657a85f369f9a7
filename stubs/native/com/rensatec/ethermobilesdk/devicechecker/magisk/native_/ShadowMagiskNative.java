// Stand-in for the device check's native library ("devicechecker"), which is not here: a Robolectric shadow that answers MagiskNative's native method with the same checks in Java; see the README.
package com.rensatec.ethermobilesdk.devicechecker.magisk.native_;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the native library ("devicechecker") of MagiskNative, which is not in the sources:
 * its native method answered with the same kind of checks, done in Java. It answers a service
 * code, 1 when a trace of Magisk is found and 0 when none is.
 */
@Implements(MagiskNative.class)
public class ShadowMagiskNative {
    private static final String[] TRACE_FILES = {"/proc/self/mounts", "/proc/self/mountinfo", "/proc/net/unix"};
    private static final String[] MAGISK_DIRS = {"/data/adb/magisk", "/data/adb/modules", "/debug_ramdisk/.magisk"};

    /** Magisk mounts its own file systems, its daemon listens on sockets named after it, and it keeps its files under /data/adb. */
    @Implementation
    protected int isMagiskPresentNative() {
        for (String path : TRACE_FILES) {
            if (fileMentionsMagisk(path)) return 1;
        }
        for (String dir : MAGISK_DIRS) {
            if (new File(dir).exists()) return 1;
        }
        return 0;
    }

    /** An unreadable file counts as no trace, as on devices that hide it from apps. */
    private static boolean fileMentionsMagisk(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase(Locale.ROOT).contains("magisk")) return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
