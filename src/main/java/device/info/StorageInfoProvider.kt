/*
 * Measures total, free and used space on the internal data partition and on the app's external
 * files directory. It multiplies block counts by block size to get bytes and returns each figure
 * formatted by formatFileSize2.
 */
package device.info

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.rensatec.ethermobilesdk.deviceinfo.data.Storage
import app.util.device.formatFileSize2

class StorageInfoProvider(private val context: Context) {

    internal fun getStorage(): Storage {
        // Each figure is a block count times the block size in bytes, so 1,000,000 blocks of 4,096
        // bytes give 4,096,000,000 bytes in total. Used is total minus free.
        val internalStats = StatFs(Environment.getDataDirectory().path)
        val blockSize = internalStats.blockSizeLong

        val totalDeviceInternalStorage = internalStats.blockCountLong * blockSize
        val freeDeviceInternalStorage = internalStats.freeBlocksLong * blockSize
        val usedDeviceInternalStorage = totalDeviceInternalStorage - freeDeviceInternalStorage

        // With no external files dir the path is null, and the external figures are then zero.
        val externalStats = context.getExternalFilesDir(null)?.absolutePath?.let { StatFs(it) }
        val externalBlockSize = externalStats?.blockSizeLong ?: 0L

        // The products are computed in Long, so large volumes do not overflow.
        val totalDeviceExternalStorage = (externalStats?.blockCountLong ?: 0L) * externalBlockSize
        val freeDeviceExternalStorage = (externalStats?.freeBlocksLong ?: 0L) * externalBlockSize
        val usedDeviceExternalStorage = totalDeviceExternalStorage - freeDeviceExternalStorage

        // The external figures pass through the same formatting even when they are zero.
        return Storage(
            available = freeDeviceInternalStorage.formatFileSize2(context),
            used = usedDeviceInternalStorage.formatFileSize2(context),
            total = totalDeviceInternalStorage.formatFileSize2(context),
            externalAvailable = freeDeviceExternalStorage.formatFileSize2(context),
            externalUsed = usedDeviceExternalStorage.formatFileSize2(context),
            externalTotal = totalDeviceExternalStorage.formatFileSize2(context)
        )
    }

}
