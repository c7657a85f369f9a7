/*
 * There are two paths: onSuccess carries the new registration's authentication data, while
 * onFailure carries only a result type, with no message.
 */
package fido;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AuthenticationData;

/** Optional callback for the outcome of a registration made from the FIDO methods screen. */
public interface RegistrationResultCallback {
    void onSuccess(AuthenticationData authenticationData);

    void onFailure(ResultType resultType);
}
