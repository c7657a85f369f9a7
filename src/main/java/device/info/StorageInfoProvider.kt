package device.info

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.rensatec.ethermobilesdk.deviceinfo.data.Storage
import util.formatFileSize2

internal class StorageInfoProvider(private val context: Context) {

    internal fun getStorage(): Storage {
        val internalStats = StatFs(Environment.getDataDirectory().path)
        val blockSize = internalStats.blockSizeLong

        // Long getters are multiplied, so volumes past 2 GB don't overflow as Int block math
        // would.
        val totalDeviceInternalStorage = internalStats.blockCountLong * blockSize
        val freeDeviceInternalStorage = internalStats.freeBlocksLong * blockSize
        // Used is derived as total minus free, so reserved blocks count as used; e.g. 1000 blocks,
        // 400 free, 4096 bytes each gives 2,457,600 bytes used.
        val usedDeviceInternalStorage = totalDeviceInternalStorage - freeDeviceInternalStorage

        // With no external files dir the path is null, and StatFs is then handed null.
        val externalStats = StatFs(context.getExternalFilesDir(null)?.absolutePath)
        val externalBlockSize = externalStats.blockSizeLong

        val totalDeviceExternalStorage = externalStats.blockCountLong * externalBlockSize
        val freeDeviceExternalStorage = externalStats.freeBlocksLong * externalBlockSize
        val usedDeviceExternalStorage = totalDeviceExternalStorage - freeDeviceExternalStorage

        return Storage(
            availableInternalStorage = freeDeviceInternalStorage.formatFileSize2(context),
            usedInternalStorage = usedDeviceInternalStorage.formatFileSize2(context),
            totalInternalStorage = totalDeviceInternalStorage.formatFileSize2(context),
            availableExternalStorage = freeDeviceExternalStorage.formatFileSize2(context),
            usedExternalStorage = usedDeviceExternalStorage.formatFileSize2(context),
            totalExternalStorage = totalDeviceExternalStorage.formatFileSize2(context)
        )
    }

}
