package app.device.info

import app.deviceinfo.command.*
import commandfactory.CommandRegistry

/**
 * Maps each command name to the constructor of the command that answers it. Names are lowercase
 * with a get or is prefix, and each registers only once here. Whether the lookup ignores case, and
 * what a repeated name does, is decided by CommandRegistry.
 */
class DeviceInfoRegistry : CommandRegistry() {
    init {
        // Each entry stores a constructor reference, not an instance, so the registry can build a
        // command when it needs one. Renaming a key breaks every caller that sends the old name.
        register("getapplicationversion", ::ApplicationVersionCommand)
        register("getdevicemodel", ::DeviceModelCommand)
        register("getsystemproperties", ::SystemPropertiesCommand)
        register("getplatform", ::PlatformCommand)
        register("getmanufacturer", ::ManufacturerCommand)
        register("getbatterylevel", ::BatteryLevelCommand)
        register("getbrightnesslevel", ::BrightnessLevelCommand)
        register("getcountry", ::CountryCommand)
        register("getcurrentdate", ::CurrentDateCommand)
        register("getlanguage", ::LanguageCommand)
        register("getnetworktype", ::NetworkTypeCommand)
        register("getscreenorientation", ::ScreenOrientationCommand)
        register("getprovidername", ::ProviderNameCommand)
        register("getramusage", ::GetRamCommand)
        register("getregion", ::RegionCommand)
        register("getstorageusage", ::StorageUsageCommand)
        register("getcurrenttime", ::CurrentTimeCommand)
        register("gettimezone", ::TimeZoneCommand)
        register("getscreendimensions", ::ScreenDimensionsCommand)
        register("isscreenlocked", ::ScreenLockedCommand)
        register("isautomaticdateandtime", ::AutomaticDateAndTimeCommand)
        register("isautomaticzoneenabled", ::AutomaticZoneEnabledCommand)
        register("isbluetoothenabled", ::BluetoothEnabledCommand)
        register("ismicrophonepresent", ::MicrophonePresentCommand)
        register("getnfcstatus", ::NfcStatusCommand)
        register("getcurrentsystemtheme", ::SystemThemeCommand)
        register("isgoogleplayservicesavailable", ::GooglePlayServicesAvailableCommand)
        register("gettruetime", ::GetTrueTimeCommand)
        register("getdeviceid", ::DeviceIdCommand)
    }
}
