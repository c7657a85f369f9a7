/*
 * Enumerates SDK error conditions grouped by area: config, FIDO client, SDK API and network. Each
 * constant carries a fixed default message. getMessage prefers a custom message and otherwise
 * returns the constant's name, and toString joins both parts. With no custom message, SDK_SYNC
 * prints as "[SDK_SYNC] SDK failed syncing with the server".
 */
package app.error3;

public enum ErrorCode {
    // Default
    NOT_SET ("Error not set"),

    // SDK Config errors
    SDK_CONFIG ("Error in config file"),

    // FIDO Client Errors
    CLIENT_INITIALIZATION ("Error initializing FIDO client"),
    CLIENT_OOB_INITIALIZATION ("Error initializing OOB capabilities"),                  // Out of Band Capabilities
    CLIENT_INIT_OPERATION ("Client failed while initializing the operation"),
    CLIENT_PROCESS_OPERATION ("Client failed while processing the operation"),
    CLIENT_APPID_EXTRACTION ("Error extracting the 'appId' property"),

    // SDK API errors
    SDK_SETUP ("Error setting up the SDK"),
    SDK_BAD_THREAD ("Invalid thread"),
    SDK_INITIALIZATION ("The SDK is not initialized"),
    SDK_BAD_SESSION ("FidoSession object is invalid"),
    SDK_REGISTER_OPERATION ("SDK failed trying to register an authenticator"),
    SDK_LIST_OPERATION ("SDK failed trying to retrieve the list of registered authenticators"),
    SDK_AUTHENTICATE_OPERATION ("SDK failed trying to authenticate"),
    SDK_DELETE_ONE_OPERATION ("SDK failed trying to delete one authenticator"),
    SDK_DELETE_ALL_OPERATION ("SDK failed trying to delete all authenticators"),
    SDK_SYNC ("SDK failed syncing with the server"),                                    // Synchronization
    SDK_OOB_OPERATION ("SDK failed executing an OOB operation"),                        // Out of Band Capabilities
    SDK_TOO_MANY_REQUESTS ("The SDK is already processing this operation"),
    SDK_DISCOVER_CAPABILITIES ("The SDK failed to discover biometric authenticator capabilitites"),
    SDK_DISCOVER_GENERIC_CAPABILITIES ("The SDK failed to discover authenticator capabilitites"),

    // Network errors
    SDK_FIDO_NETWORK ("Error in service connection");

    /**
     * Runs once per constant when the enum class loads, storing that constant's fixed text.
     */
    ErrorCode(String defaultMessage)
    {
        this.defaultMessage = defaultMessage;
    }

    public String getMessage()
    {
        // Falls back to name(), so the result is never null, e.g. "SDK_BAD_THREAD" for that
        // constant.
        return customMessage == null ? name() : customMessage;
    }

    public String getDefaultMessage()
    {
        return defaultMessage;
    }

    @Override
    public String toString()
    {
        // Bracketed part first, then the default text, e.g. "[NOT_SET] Error not set".
        return "[" + getMessage() + "] " + getDefaultMessage();
    }

    // Private properties
    private String defaultMessage;
    /**
     * Checked first by getMessage; enum constants are single instances, so a value here would be
     * seen by every holder of that constant.
     */
    private String customMessage;
}
