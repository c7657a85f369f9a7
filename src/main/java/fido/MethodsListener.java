package fido;

import com.dorrotro.android.client.appsdk.ResultType;

import java.util.List;

/**
 * Hears the FIDO methods tasks; they run on a background thread, so implementations must not
 * touch views directly.
 */
public interface MethodsListener {
    /** A null list means the methods could not be loaded. */
    void onMethodsLoaded(List<RegistrationOptions> methods);

    /** The outcome of a register or deregister; the message is null on success. */
    void onOperationResult(ResultType resultType, String message);
}
