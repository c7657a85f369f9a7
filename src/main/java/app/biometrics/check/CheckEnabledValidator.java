/*
 * Accepts check-enabled parameters only when both the params object and its authenticators value
 * are non-null; a null params argument gives false rather than an exception.
 */
package app.biometrics.check;

import com.rensatec.biometrics.authenticator.data.AuthenticationType;
import com.rensatec.plugin.biometrics.command.params.CheckEnabledParams;

import validation.Validator;

public final class CheckEnabledValidator implements Validator<CheckEnabledParams> {
    @Override
    public boolean isValid(CheckEnabledParams params) {
        AuthenticationType authenticators;
        if (params != null) {
            authenticators = params.getAuthenticators();
        } else {
            authenticators = null;
        }

        return authenticators != null;
    }
}
