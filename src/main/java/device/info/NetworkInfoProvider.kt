/*
 * Builds a snapshot of the current network from NetworkInspector: a connection flag, the local IP
 * address and the connection type, which is looked up by a different call depending on API level.
 * The carrier name is read separately from the telephony service.
 */
package device.info

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.rensatec.ethermobilesdk.deviceinfo.data.NetworkConnection
import com.rensatec.ethermobilesdk.deviceinfo.data.NetworkTypeInfo
import app.network4.NetworkInspector
import java.net.SocketException

class NetworkInfoProvider(private val context: Context) {

    internal fun getNetworkTypeInfo(): NetworkTypeInfo {
        val isVpnConnected = NetworkInspector.isConnected(context)

        // Only a SocketException maps to an empty address, and other exceptions reach the caller.
        val ipAddress = try {
            NetworkInspector.getLocalIpAddress()
        } catch (ex: SocketException) {
            ""
        }

        val networkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkInspector.getConnectionTypeApi23(context)
        } else {
            @Suppress("DEPRECATION")
            NetworkInspector.getConnectionType(context)
        }

        val networkName = networkType.displayName()

        // The code is the enum ordinal, so reordering or inserting constants in that enum changes
        // the reported codes.
        return NetworkTypeInfo(
            networkConnection = NetworkConnection(
                networkName = networkName,
                networkCode = networkType.ordinal
            ),
            networkIpAddress = ipAddress,
            isConnected = isVpnConnected
        )
    }

    @Suppress("DEPRECATION")
    internal fun getCarrierName(): String {
        // A missing service and a null operator name both give "".
        val manager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return manager?.networkOperatorName ?: ""
    }

}
