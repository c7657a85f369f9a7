/*
 * Contract of the UAF client: operations are named by OperationType and set up through initialize
 * with an AuthProtocol. The message methods declare ClientException, while the check, discover,
 * clear and biometrics methods declare no checked exception and report only through their return
 * values.
 */
package app.authenticator;

import android.app.Activity;

import app.error4.ClientException;
import app.keys.KeyProvider;
import auth.fido.BiometricType2;
import com.rensatec.sl.ar.android.secsdk.fido.model.DiscoverData;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData;

import java.util.Set;

/**
 * The on-device UAF client the FIDO SDK drives: it builds and processes UAF messages and reports
 * the device's authenticators.
 */
public interface BiometricAuthenticator extends KeyProvider {

    /**
     * Redeclared without KeyProvider's throws clause, so code holding this type calls
     * getAppKeyHash without catching ClientException.
     */
    @Override
    String getAppKeyHash();

    void setQuickAuthEnabled(boolean enabled);

    String processOperation(Activity activity, OperationType operation, String username,
                            boolean checkBiometric, boolean useSignatureConfirmation, String oobData,
                            FidoSignatureData signatureData) throws ClientException;

    boolean checkAuthPossible(Activity activity, String username, String connector);

    void storeQuickAuth(OperationType operation, String requestBody, FidoSignatureData signatureData);

    String initOperation(Activity activity, OperationType operationType, boolean checkBiometric,
                         String oobData) throws ClientException;

    void initialize(AuthProtocol protocol) throws ClientException;

    DiscoverData discover(Activity activity);

    String getDeviceId();

    void clearRegistrations(Activity activity, String username, String connector);

    /**
     * Returns a Set, so each BiometricType2 appears at most once.
     */
    Set<BiometricType2> getSupportedBiometrics(Activity activity);
}
