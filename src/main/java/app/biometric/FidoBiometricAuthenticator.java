/*
 * Adapts an underlying authenticator SDK, wrapped in AppSDK2, to the BiometricAuthenticator
 * interface. initialize must first assign sdk; every method that calls the SDK depends on that.
 * processOperation builds an RPData request with channel bindings, a biometric-options extension
 * and, when quick auth is enabled, quick data loaded through QuickAuthManager. After a server
 * round trip, storeQuickAuth saves the server's quick data for later authentications.
 * getAppKeyHash derives the app's identity from its signing certificate, and SDK failures are
 * rethrown as ClientException with an error code and the operation.
 */
package app.biometric;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import app.auth.QuickAuthManager;
import app.error3.ErrorCode;
import app.error4.ClientException;
import auth.fido.BiometricType2;

import com.rensatec.sl.ar.android.secsdk.fido.model.DiscoverData;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDK2.Operation;
import com.dorrotro.android.client.appsdk.AppSDK2.RPData;
import com.dorrotro.android.client.appsdk.AppSDK2.ResponseData;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.AppSDKFactory;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.jsonapi.QuickData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.authenticator.AuthProtocol;
import app.authenticator.BiometricAuthenticator;
import app.authenticator.OperationType;

import lombok.SneakyThrows;

public final class FidoBiometricAuthenticator implements BiometricAuthenticator {

  /**
   * Used both as the log tag and as the detail attached to thrown exceptions; assigned in the
   * static block at the end of the class.
   */
  private static final String TAG;
  private final Context context;
  /**
   * The store is built with this authenticator and keys stored quick-auth data by
   * FidoSignatureData.
   */
  private final QuickAuthManager quickDataStore;
  /**
   * Stays null until initialize succeeds or finds the SDK already initialized.
   */
  private AppSDK2 sdk;
  /**
   * Defaults to false; it is read on every processOperation and storeQuickAuth call, so changing
   * it affects only later calls.
   */
  private boolean quickAuthEnabled;

  public FidoBiometricAuthenticator(Context context) {
    this.context = context;
    this.quickDataStore = new QuickAuthManager(context, this);
  }

  /**
   * Used on API 28 and above; SneakyThrows lets ClientException leave without a throws clause. The
   * result is "android:apk-key-hash:" plus the unpadded Base64 of a SHA-256 digest, so the 32-byte
   * hash always yields 43 Base64 characters.
   */
  @SneakyThrows
  @TargetApi(28)
  private String extractAppKeyHash_ModernAttestation() {
    PackageInfo packageInfo;

    try {
      // 134217728 = PackageManager.GET_SIGNING_CERTIFICATES
      packageInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728);
    } catch (PackageManager.NameNotFoundException exception) {
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_APPID_EXTRACTION)
          .setCause(exception)
          .build();
    }

    Signature[] signatures;

    // With several signers the current APK signers are used, otherwise the certificate history;
    // either way only element 0 is hashed.
    if (packageInfo.signingInfo.hasMultipleSigners()) {
      signatures = packageInfo.signingInfo.getApkContentsSigners();
    } else {
      signatures = packageInfo.signingInfo.getSigningCertificateHistory();
    }

    // A null or empty array falls through to the throw at the end, which carries no cause.
    if (signatures != null && signatures.length >= 1) {
      try {
        Signature signature = signatures[0];
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(signature.toByteArray());
        // Base64 flags 3 = NO_PADDING | NO_WRAP
        return "android:apk-key-hash:" + new String(Base64.encode(digest.digest(), 3));
      } catch (NoSuchAlgorithmException exception) {
        throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_APPID_EXTRACTION)
            .setCause(exception)
            .build();
      }
    }

    throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_APPID_EXTRACTION).build();
  }

  @SneakyThrows
  @TargetApi(26)
  private String extractAppKeyHash_LegacyAttestation() {
    try {
      // 64 = PackageManager.GET_SIGNATURES
      Signature[] signatures =
          this.context
              .getPackageManager()
              .getPackageInfo(this.context.getPackageName(), 64)
              .signatures;

      if (signatures.length <= 0) {
        throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_APPID_EXTRACTION).build();
      }

      Signature signature = signatures[0];
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(signature.toByteArray());
      // Base64 flags 3 = NO_PADDING | NO_WRAP
      return "android:apk-key-hash:" + new String(Base64.encode(digest.digest(), 3));
    } catch (Exception exception) {
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_APPID_EXTRACTION).build();
    }
  }

  /**
   * Builds a new map on each call with all four binding keys present but every value null;
   * processOperation attaches it to each request.
   */
  private Map<String, String> channelBindings() {
    Map<String, String> cb = new HashMap();
    cb.put("serverEndPoint", (String) null);
    cb.put("tlsServerCertificate", (String) null);
    cb.put("cid_pubkey", (String) null);
    cb.put("tlsUnique", (String) null);
    return cb;
  }

  /**
   * Requires an initialized sdk; the SDK's discover result is rendered with toString and parsed by
   * Gson into DiscoverData.
   */
  private DiscoverData parseDiscoverData(Activity activity) {
    String dataStr = this.sdk.discover(activity).toString();
    Gson gson = new Gson();
    DiscoverData data = (DiscoverData) gson.fromJson(dataStr, DiscoverData.class);
    return data;
  }

  /**
   * The extension's value is the JSON object, for example {"confirmationRequired":true} when true
   * is passed; processOperation passes its useSignatureConfirmation flag here.
   */
  private ExtensionList buildExtensions(boolean isOnline) {
    ExtensionList extensions = new ExtensionList();
    JsonObject authOptions = new JsonObject();
    authOptions.addProperty("confirmationRequired", isOnline);
    extensions.addExtension(
        "dorrotro.auth.biometric_options", authOptions.toString(), false);
    return extensions;
  }

  /**
   * Only these five types can be started through initOperation; DEL_REG maps to DELETE_REG, and
   * any other type throws CLIENT_INIT_OPERATION.
   */
  private static Operation toSdkOperation(OperationType type) throws ClientException {
    switch (type) {
      case REG:
        return Operation.REG;
      case OOB_REG:
        return Operation.OOB_REG;
      case AUTH:
        return Operation.AUTH;
      case OOB_AUTH:
        return Operation.OOB_AUTH;
      case DEL_REG:
        return Operation.DELETE_REG;
        default:
        throw new ClientException.ClientExceptionBuilder(
                ErrorCode.CLIENT_INIT_OPERATION)
            .setOperation(type)
            .setMessage("Should not manually init this kind of operation")
                .build();
    }
  }

  /**
   * Only UAF maps to a ProtocolType; every other protocol yields null, which initialize treats as
   * a silent return.
   */
  private static ProtocolType toProtocolType(AuthProtocol type) {
    switch (type) {
      case UAF:
        return ProtocolType.UAF;
        default:
          return null;
    }
  }

  private boolean isSuccess(ResultType result) {
    return result == ResultType.SUCCESS;
  }

  @Override
  public String getAppKeyHash() {
    String appKeyHash;
    // VERSION_CODES.P is API 28, matching the TargetApi level of the modern extraction.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      appKeyHash = this.extractAppKeyHash_ModernAttestation();
    } else {
      appKeyHash = this.extractAppKeyHash_LegacyAttestation();
    }

    return appKeyHash;
  }

  @Override
  public void setQuickAuthEnabled(boolean enabled) {
    quickAuthEnabled = enabled;
  }

  @Override
  public String processOperation(Activity activity,
                                 OperationType operation, String username, boolean checkBiometric,
                                 boolean useSignatureConfirmation, String oobData,
                                 FidoSignatureData signatureData) throws ClientException {
    // Quick-auth flags hold only when the feature is enabled; DEL_REG sets neither.
    boolean quickAuthReg =
        (operation == OperationType.REG || operation == OperationType.OOB_REG) && this.quickAuthEnabled;
    boolean quickAuthAuth =
        (operation == OperationType.AUTH || operation == OperationType.OOB_AUTH) && this.quickAuthEnabled;
    String quickAuthData = null;
    // Stored data is looked up only when signature data is supplied; otherwise hasQuickAuthData
    // stays false.
    if (signatureData != null) {
      quickAuthData = this.quickDataStore.getQuickAuthData(signatureData);
    }

    boolean hasQuickAuthData = quickAuthData != null && !quickAuthData.isEmpty();
    ResponseData responseData;
    try {
      RPData input = new RPData();
      input.setCallerActivity(activity);
      input.checkPolicy = checkBiometric;
      input.channelBindings = this.channelBindings();
      input.extensions = this.buildExtensions(useSignatureConfirmation);
      input.OOBData = oobData;

      QuickData quickData;
      // Three cases follow: an authentication with stored data reuses it, a registration or
      // authentication without stored data sends an empty QuickData, and anything else sends none.
      // For example, a REG with quick auth enabled and data already stored matches neither branch.
      if (quickAuthAuth && hasQuickAuthData) {
        Log.d(TAG, "Use the stored quick-auth data if exists");
        quickData = QuickData.fromJson(quickAuthData);
        input.quickData = quickData;
      } else if ((quickAuthReg || quickAuthAuth) && !hasQuickAuthData) {
        Log.d(TAG, "Quick-auth enabled but there is not quick-auth data yet");
        quickData = new QuickData();
        input.quickData = quickData;
      }

      responseData = this.sdk.process(input, username);
    } catch (AppSDKException exception) {
      // The SDK result type supplies the client code, and its message is localized through the
      // activity.
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_PROCESS_OPERATION)
          .setOperation(operation)
          .setClientCode(exception.getResultType().name())
          .setMessage(exception.getResultType().getMessage(activity))
          .setCause(exception)
          .build()
          .withDetail(TAG)
          .withStackTrace();
    } catch (Exception exception) {
      // Any other failure keeps only the exception's simple class name as the message.
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_PROCESS_OPERATION)
          .setOperation(operation)
          .setMessage(exception.getClass().getSimpleName())
          .setCause(exception)
          .build()
          .withDetail(TAG)
          .withStackTrace();
    }

    Log.d(TAG, "Process SDK operation - Status: " + responseData.status);
    // A response that completes without an exception can still carry a failure status; message and
    // additionalData are then joined as "message: additionalData".
    if (responseData.status != ResultType.SUCCESS) {
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_PROCESS_OPERATION)
          .setOperation(operation)
          .setClientCode(responseData.status.name())
          .setMessage(responseData.message + ": " + responseData.additionalData)
              .build().withDetail(TAG);
    } else {
      return responseData.message;
    }
  }

  @Override
  public boolean checkAuthPossible(Activity activity, String username, String connector) {
    ResultType result;
    // A null or empty connector selects the overload that takes only the activity and username.
    if (connector != null && !connector.isEmpty()) {
      result = this.sdk.checkAuthPossible(activity, username, connector);
    } else {
      result = this.sdk.checkAuthPossible(activity, username);
    }

    return this.isSuccess(result);
  }

  @Override
  public void storeQuickAuth(OperationType operation, String requestBody,
      FidoSignatureData signatureData) {
    boolean quickAuthReg =
        (operation == OperationType.REG || operation == OperationType.OOB_REG) && this.quickAuthEnabled;
    boolean quickAuthAuth =
        (operation == OperationType.AUTH || operation == OperationType.OOB_AUTH) && this.quickAuthEnabled;
    // Quick data is saved only for the four registration and authentication operations while quick
    // auth is enabled; a null or empty result from fromServer stores nothing.
    if (quickAuthReg || quickAuthAuth) {
      String quickData = QuickData.fromServer(requestBody, this.context);
      if (quickData != null && !quickData.isEmpty()) {
        Log.d(TAG, "Storing quick-auth on device");
        this.quickDataStore.storeQuickAuthData(signatureData, quickData);
      }
    }
  }

  @Override
  public String initOperation(Activity activity, OperationType operationType,
                              boolean checkBiometric, String oobData) throws ClientException {
    // Unlike processOperation, the init request sets no channel bindings, extensions or quick
    // data.
    RPData input = new RPData();
    input.setCallerActivity(activity);
    input.checkPolicy = checkBiometric;
    input.OOBData = oobData;
    // Runs before the try block, so an unsupported type leaves through the throws clause without
    // SDK wrapping.
    Operation sdkOp = toSdkOperation(operationType);

    ResponseData responseData;
    try {
      responseData = this.sdk.initOperation(sdkOp, input);
    } catch (AppSDKException exception) {
      // Unlike processOperation, no message is set from the SDK result type here.
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_INIT_OPERATION)
          .setOperation(operationType)
          .setClientCode(exception.getResultType().name())
          .setCause(exception)
          .build()
          .withDetail(TAG)
          .withStackTrace();
    } catch (Exception exception) {
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_INIT_OPERATION)
          .setOperation(operationType)
          .setMessage(exception.getClass().getSimpleName())
          .setCause(exception)
          .build()
          .withDetail(TAG)
          .withStackTrace();
    }

    Log.d(TAG, "Init SDK operation - Status: " + responseData.status);
    if (responseData.status != ResultType.SUCCESS) {
      throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_INIT_OPERATION)
          .setOperation(operationType)
          .setClientCode(responseData.status.name())
          .setMessage(responseData.message + ": " + responseData.additionalData)
              .build().withDetail(TAG);
    } else {
      return responseData.message;
    }
  }

  @Override
  public void initialize(AuthProtocol protocol) throws ClientException {
    // Once sdk is assigned, later calls do nothing, even with another protocol.
    if (this.sdk == null) {
      ProtocolType type = toProtocolType(protocol);
      // An unsupported protocol returns without error and leaves sdk null.
      if (type == null) {
        return;
      }

      IAppSDK appsdk = AppSDKFactory.createInstance(type, this.context);
      // A factory that yields no instance for the protocol is reported as an initialization
      // failure.
      if (appsdk == null) {
        throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_INITIALIZATION)
            .setMessage("Failed for protocol " + type.name())
                .build().withDetail(TAG);
      } else {
        ResultType status = appsdk.init(this.context);
        // ALREADY_INITIALIZED means the underlying SDK is usable, so sdk is assigned as on SUCCESS.
        if (status == ResultType.ALREADY_INITIALIZED) {
          this.sdk = new AppSDK2(this.context).addAppSDK(appsdk);
          return;
        }
        // Any status other than SUCCESS or ALREADY_INITIALIZED throws, and sdk stays null.
        if (status != ResultType.SUCCESS) {
          throw new ClientException.ClientExceptionBuilder(ErrorCode.CLIENT_INITIALIZATION)
              .setClientCode(status.name())
              .setMessage("Failed for context " + this.context)
                  .build().withDetail(TAG);
        } else {
          this.sdk = new AppSDK2(this.context).addAppSDK(appsdk);
        }
      }
    }
  }

  @Override
  public DiscoverData discover(Activity activity) {
    return this.parseDiscoverData(activity);
  }

  @Override
  public String getDeviceId() {
    return this.sdk.getDeviceId();
  }

  @Override
  public void clearRegistrations(Activity activity, String username, String connector) {
    this.sdk.clearLocalRegistrations(activity, username, connector);
  }

  /**
   * Runs a full discover on each call and checks only the strong and weak types, so the returned
   * set may be empty.
   */
  @Override
  public Set<BiometricType2> getSupportedBiometrics(Activity activity) {
    Set<BiometricType2> supportedTypes = new HashSet();
    DiscoverData discoverData = this.parseDiscoverData(activity);
    if (discoverData.contains(BiometricType2.BIOMETRIC_STRONG)) {
      supportedTypes.add(BiometricType2.BIOMETRIC_STRONG);
    }

    if (discoverData.contains(BiometricType2.BIOMETRIC_WEAK)) {
      supportedTypes.add(BiometricType2.BIOMETRIC_WEAK);
    }

    return supportedTypes;
  }

  static {
    // The tag is assigned once when the class loads.
    TAG = "a";
  }
}
