/*
 * Keeps the current login, biometric login and navigation payloads in static fields shared across
 * the process. The INSTANCE getters and setters and direct access to the public fields all read
 * and write the same three references. Each reference stays null until it is set, and each setter
 * replaces it rather than merging.
 */
package app.payloads;

import com.rensatec.gema.global.data.model.cells_payloads.BiometricLoginPayload;
import com.rensatec.gema.global.data.model.cells_payloads.LoginPayload;
import com.rensatec.gema.global.data.model.cells_payloads.NavigationPayload;

public final class PayloadHolder {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final PayloadHolder INSTANCE = new PayloadHolder() ;
    public static NavigationPayload navigationPayload;

    public static LoginPayload loginPayload;
    public static BiometricLoginPayload biometricLoginPayload;


    private PayloadHolder() {
    }

    public final LoginPayload getLoginPayload() {
        return PayloadHolder.loginPayload;
    }
    public final BiometricLoginPayload getBiometricLoginPayload() {
        return PayloadHolder.biometricLoginPayload;
    }
    public final NavigationPayload getNavigationPayload() {
        return navigationPayload;
    }

    public final void setLoginPayload(LoginPayload payload) {
        loginPayload = payload;
    }

    public final void setBiometricLoginPayload(BiometricLoginPayload payload) {
        biometricLoginPayload = payload;
    }
    public final void setNavigationPayload(NavigationPayload payload) {
        navigationPayload = payload;
    }


}
