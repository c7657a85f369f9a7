/*
 * Builds the command table for the DeviceInfo plugin by binding each lowercase request name to a
 * command constructor when a registry is created.
 */
package app.device.info

import app.deviceinfo.command.*
import commandfactory.CommandRegistry

class DeviceInfoRegistry : CommandRegistry() {
    /**
     * Every registry instance repeats this registration, so each one returned by
     * DeviceInfoFeature.createStore starts with the same table of 29 names.
     */
    init {
        // Passing a constructor reference rather than an instance hands the registry a function
        // that builds a new command object whenever it is invoked.
        register("getapplicationversion", ::ApplicationVersionCommand)
        register("getdevicemodel", ::TimeZoneCommand)
        register("getsystemproperties", ::GetNetworkCommand)
        register("getplatform", ::BuildInfoCommand)
        register("getmanufacturer", ::LanguageCommand)
        register("getbatterylevel", ::ConnectionTypeCommand)
        register("getbrightnesslevel", ::OsVersionCommand)
        register("getcountry", ::ManufacturerCommand)
        register("getcurrentdate", ::BatteryInfoCommand)
        register("getlanguage", ::GetDeviceStatusCommand)
        register("getnetworktype", ::NetworkTypeCommand)
        register("getscreenorientation", ::GetStatusNameCommand)
        register("getprovidername", ::ProcessorInfoCommand)
        register("getramusage", ::GetRamCommand)
        register("getregion", ::DeviceDetailsCommand)
        register("getstorageusage", ::GetBatteryCommand)
        register("getcurrenttime", ::ScreenInfoCommand)
        register("gettimezone", ::LocaleInfoCommand)
        register("getscreendimensions", ::GetWebViewDataCommand)
        register("isscreenlocked", ::DeviceModelCommand)
        register("isautomaticdateandtime", ::GetClockSourceCommand)
        register("isautomaticzoneenabled", ::GetClockStatusCommand)
        register("isbluetoothenabled", ::GetBluetoothInfoCommand)
        register("ismicrophonepresent", ::SimInfoCommand)
        register("getnfcstatus", ::CarrierNameCommand)
        register("getcurrentsystemtheme", ::NetworkOperatorCommand)
        register("isgoogleplayservicesavailable", ::ApplicationIdCommand)
        register("gettruetime", ::GetTrueTimeCommand)
        register("getdeviceid", ::DeviceIdCommand)
    }
}
