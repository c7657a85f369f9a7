/*
 * Hands a ready module to the CDP listener after casting it to CdpModuleInterface, which throws
 * ClassCastException for any other module type.
 */
package pelralor

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.cdp.CdpModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.cdp.CdpModuleReadyListener

object CdpReadyNotifier {
    fun notifyReady(listener: CdpModuleReadyListener, module: ModuleInterface) {
        listener.ready(module as CdpModuleInterface)
    }
}
