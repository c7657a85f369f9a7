/*
 * MelvaVo pairs a locally stored OTP token engine with a remote activation client and exposes
 * every operation as a blocking call through runBlocking. The engine in ocra is built over the
 * same storage object that the list, get, delete and rename methods read and write directly.
 * Registration validates its input, stores the bound user and builds an activation form with the
 * engine. It then sends the form to the network client and feeds the response back into the
 * engine. Finally it re-reads the new token from storage. Most failures are logged and returned as
 * result objects instead of being thrown. storage.userId is shared state, rewritten by every OTP
 * and registration call.
 */
package app.util3

import app.result.ApiResult
import app.session.TokenSessionFactory
import app.renvevel.activation.JsonActivationService
import app.renvevel.activation.SoapActivationService
import com.rensatec.ethermobilesdk.token.model.TokenActivationForm
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig.EndpointConfig.ConnectionMode
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationRequest
import com.rensatec.ethermobilesdk.renvevel.model.legacy.ResultCode
import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType
import ether.error.Result
import ether.token.EtherToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import results.BaseResult
import results.EmptyTokenList
import results.BadActivationResult
import results.BadEnrollResult
import results.EnrollParamsGenerationResult
import results.InvalidEnrollParamsResult
import results.Ok
import results.OtpNullResult
import results.OtpOkResult
import results.TokenNotFoundResult
import results.TokenNotDeleted
import results.TokenValidResult
import results.TokensNotDeletedError
import results.ValidTokenResult
import token.compat.DeleteTokenResult
import token.compat.ErrorInfo
import token.compat.ErrorOutcome
import token.compat.GenerateOtpResult
import token.compat.RemainingTimeInfo
import renvevel.api.RenveVelApi
import renvevel.util.logError
import renvevel.util.logError as logErrorWithDefaults
import renvevel.util.logVerbose
import renvevel.util.toTokenModel
import kotlin.math.max

/**
 * Wrapper around [EtherToken] and the token storage
 */
class MelvaVo(
    internal val storage: RenveVelStorage,
    internal val networkClient: RenveVelApi,
) : CoroutineScope by MainScope() {

    /**
     * Storage comes from TokenSessionFactory.createSession, and the endpoint mode alone picks the
     * client. R1 builds a SOAP client from a rebuilt config, while R2 passes the config to a JSON
     * client unchanged.
     */
    internal constructor(config: RenveVelConfig) : this(
        TokenSessionFactory.createSession(config),
        when(config.endpoint.mode) {
            // Fresh config without pinning catalog; the last setting falls back to its default
            ConnectionMode.R1 -> SoapActivationService(RenveVelConfig(config.context, null, config.storageMode, config.endpoint))
            ConnectionMode.R2 -> JsonActivationService(config)
        },
    )

    /**
     * The engine is constructed over the same storage instance that the other methods use
     * directly.
     */
    internal val ocra = EtherToken(storage).apply {
        // Sets a default suite at construction; setOcraSuite can replace it later for all
        // following calls.
        setOcraSuite("OCRA-1:HOTP-SHA256-6:QN08-T30S")
    }

    /**
     * Stores the user this token should be bound to
     */
    private fun storeSecret(userIdBound: String?) {
        // Overwrites the shared userId on every call, so the most recent OTP or registration call
        // decides the bound user, including when null is passed.
        storage.userId = userIdBound
    }

    /**
     * Blocks the calling thread until the engine returns. tokenType is accepted only to match the
     * public signatures.
     */
    private fun generateOtp(
        refToken: String,
        userIdBound: String?,
        challenge: String?,
        tokenType: TokenType?, // not used
        nextOtp: Boolean
    ): GenerateOtpResult = runBlocking {
        storeSecret(userIdBound)

        logVerbose("Generating ${
            if (nextOtp) "next" else "current"
        } ${
            if (challenge.isNullOrEmpty()) "Time-Based" else "Challenge-Response"
        } OTP for [$refToken]")

        // nextOtp is passed on as isLongChallenge and the challenge goes through unchanged. The
        // log calls the OTP time-based only when the challenge is null or empty.
        when (val otpResult = ocra.generateOtp(tokenId = refToken, challenge = challenge, isLongChallenge = nextOtp)) {
            is Result.Success -> {
                logVerbose("Generated OTP for token [$refToken]")
                OtpOkResult(value = otpResult.value.value)
            }
            is Result.Error -> {
                // The cause is appended only when present; an engine error becomes OtpNullResult
                // rather than an exception.
                logError("Failed to generate OTP for token [$refToken]: ${otpResult.value.message} ${otpResult.value.cause ?: ""}", otpResult.value.cause)
                OtpNullResult()
            }
        }
    }

    /**
     * Deletes a token using it's [refToken]
     */
    fun deleteToken(refToken: String): DeleteTokenResult = runBlocking {
        logVerbose("Delete token [$refToken]")
        // Any exception thrown by removeToken is caught and turned into TokenNotDeleted, so
        // callers never see it thrown.
        runCatching {
            storage.removeToken(refToken)
            logVerbose("Deleted token [$refToken]")
            Ok()
        }.getOrElse { cause ->
            logVerbose("Failed to delete token [$refToken]: ${cause.message}")
            // Falls back to a fixed text when the exception has no localized message.
            TokenNotDeleted(cause.localizedMessage ?: "Unknown error")
        }
    }

    /**
     * Deletes all tokens whose last dash-separated part of the refToken starts with [suffix],
     * or all tokens if [suffix] is null
     */
    fun deleteTokens(suffix: String?): DeleteTokenResult = runBlocking {
        logVerbose("Delete tokens ${suffix?.let { "with prefix $it" } ?: ""}")
        // Reuses the public list call with no type filter, so an empty store yields EmptyTokenList
        // here.
        val getTokenListResult = getTokenList(null)
        val tokens = getTokenListResult.value

        // Any non-OK code from the list call, including the empty-list result if its code is not
        // OK, is returned as this method's own result.
        if (getTokenListResult.rc.value != ResultCode.RC_OK.code) {
            logErrorWithDefaults("Delete tokens failed with code ${getTokenListResult.rc.value}: ${getTokenListResult.rc.description}")
            return@runBlocking getTokenListResult.rc
        }

        if (tokens.isNullOrEmpty()) {
            logVerbose("Delete tokens: token list is empty")
            return@runBlocking Ok(description = "No tokens deleted")
        }

        var result: DeleteTokenResult = Ok()

        tokens
            .filter { token ->
                suffix?.let {
                    // split always yields at least one part, so a serial without dashes is
                    // compared whole. Example: serial "ab-12-345X" with suffix "34" gives last
                    // part "345X", which starts with "34", so that token is deleted.
                    val refTokenSuffix = token.serial.split("-").lastOrNull()
                    refTokenSuffix?.startsWith(suffix) ?: false
                } ?: true
            }
            .forEach { token ->
                val deleteResult = deleteToken(token.serial)
                // A failed deletion does not stop the loop; the remaining tokens are still tried,
                // and once any fails the final result stays TokensNotDeletedError.
                if (deleteResult.value != ResultCode.RC_OK.code) {
                    logErrorWithDefaults("Delete tokens failed to delete [${token.serial}] with code ${deleteResult.value}: ${deleteResult.description}")
                    result = TokensNotDeletedError()
                }
            }

        result
    }

    /**
     * Generates the next OTP of a token
     *
     * @param [refToken] The refToken created in [registerToken]
     * @param [userIdBound] The identity to be bound to this token, optional
     * @param [challenge] Optional challenge
     * @param [tokenType] Not used
     */
    fun generateNextOtp(
        refToken: String,
        userIdBound: String?,
        challenge: String?,
        tokenType: TokenType?
    ): GenerateOtpResult = generateOtp(refToken, userIdBound, challenge, tokenType, true)

    /**
     * Same path as generateNextOtp with nextOtp false, so isLongChallenge is false.
     */
    fun generateCurrentOtp(
        refToken: String,
        userIdBound: String?,
        challenge: String?,
        tokenType: TokenType?
    ): GenerateOtpResult = generateOtp(refToken, userIdBound, challenge, tokenType, false)

    /**
     * Seconds until the current OTP of the token expires
     */
    fun getRemainingTime(refToken: String, tokenType: TokenType?): RemainingTimeInfo = runBlocking {
        // Generates an OTP with no challenge just to read its validUntil time. Example: validUntil
        // 12,500 ms ahead gives 12,500 / 1000 = 12 seconds after integer truncation, and a time
        // already past is clamped to 0.
        val remainingTime = when (val otp = ocra.generateOtp(refToken, null, false)) {
            is Result.Success -> {
                val current = System.currentTimeMillis()
                (max(0L, otp.value.validUntil - current) / 1000).toInt()
            }
            is Result.Error -> {
               // On an engine error a bare ResultBuilder is returned instead of a time; tokenType
               // plays no part.
               return@runBlocking BaseResult.ResultBuilder()
            }
        }
        BaseResult.DefaultResult(remainingTime)
    }

    /**
     * Retrieves a token using it's [refToken]
     */
    fun getToken(refToken: String): ErrorOutcome = runBlocking {
        logVerbose("Get token [$refToken]")
        // A missing token and any storage exception both end as TokenNotFoundResult, so callers
        // cannot tell them apart.
        runCatching {
            storage.getToken(refToken)?.let { token ->
                TokenValidResult(value = token.toTokenModel())
            } ?: TokenNotFoundResult()
        }.getOrElse { cause ->
            logErrorWithDefaults("Failed to get token [$refToken]: ${cause.message}")
            TokenNotFoundResult()
        }
    }

    /**
     * Returns a collection of all registered tokens
     */
    fun getTokenList(tokenType: TokenType?): ErrorInfo = runBlocking {
        logVerbose("Get token list")
        // Exceptions from storage are not caught here and propagate to the caller, including
        // through deleteTokens.
        val tokens = storage.getTokensList()

        val tokenList = tokens.map {
            it.toTokenModel()
        }

        // The mapped list is never null, so only an empty store reaches EmptyTokenList.
        if (tokenList.isNullOrEmpty()) {
            logVerbose("Token list is empty")
            EmptyTokenList()
        } else {
            ValidTokenResult(value = tokenList)
        }
    }

    /**
     * Initializes a [TokenActivationForm], calls the activation endpoint then [activateToken] with the API response
     */
    fun registerToken(
        authCode: String,
        userIdBound: String?,
        deviceId: String,
        tokenId: String,
        map: Map<String, String>?,
    ): ErrorOutcome = runBlocking {
        logVerbose("Register token [$tokenId]...")

        // Invalid parameters errors

        if (tokenId.isEmpty()) {
            // Only empty strings are rejected. tokenId is checked first, so when both are empty
            // the result names "tokenId".
            logErrorWithDefaults("Failed to register, tokenId is null")
            return@runBlocking InvalidEnrollParamsResult("tokenId")
        }
        if (deviceId.isEmpty()) {
            logErrorWithDefaults("Failed to register, deviceId is null")
            return@runBlocking InvalidEnrollParamsResult("deviceId")
        }

        // The user is stored before any network work, so a later failure still leaves
        // storage.userId changed.
        storeSecret(userIdBound)

        // authCode becomes the PIN, tokenId the serial and deviceId the seed. The app version is
        // fixed.
        val activationForm = when (val formResult =
            ocra.generateActivationForm(
                pin = authCode,
                serial = tokenId,
                seed = deviceId,
                appVersion = "1.0"
            )) {
            is Result.Success -> {
                logVerbose("Generated activation form for [$tokenId]")
                formResult.value
            }
            is Result.Error -> {
                logError("Failed to generate activation form for token [$tokenId]: ${formResult.value.message} ${formResult.value.cause ?: ""}", formResult.value.cause)
                return@runBlocking EnrollParamsGenerationResult(formResult.value)
            }
        }

        // The form's data is sent both as authenticationCode in the body and again as the last
        // argument of activateToken.
        val request = RenveVelActivationRequest(
            authenticationCode = activationForm.data,
            salt = activationForm.salt,
            deviceIdentifier = deviceId,
            applicationCode = networkClient.compatibility.endpoint.originAppId,
        )

        // A null map leaves the client's headers untouched by this call.
        map?.let {
            networkClient.withHeaders(it)
        }

        logVerbose("Calling activation endpoint...")

        val activationResponse = when (val activationResult =
            networkClient.activateToken(
                activationForm.tokenId,
                activationForm.hashCode,
                request,
                activationForm.data
            )) {
            is ApiResult.Success -> {
                logVerbose("Success calling activation endpoint")
                activationResult.value
            }
            is ApiResult.Failure -> {
                logError("Failed to activate token [$tokenId]: ${activationResult.exception.message}", activationResult.exception)
                return@runBlocking BadEnrollResult(activationResult.exception)
            }
        }

        // Combines the server response with the caller's tokenId before handing it to the engine.
        val activation = TokenActivations.toActivation(activationResponse, tokenId)

        return@runBlocking when (val activationResult = ocra.activateToken(activation)) {
            is Result.Success -> {
                logVerbose("Token [${activationResult.value}] activated")
                // The engine returns a token id, and the stored token is re-read under it. A token
                // missing from storage therefore still ends as TokenNotFoundResult.
                getToken(activationResult.value)
            }
            is Result.Error -> {
                logError("Failed to activate token [$tokenId]: ${activationResult.value.message} ${activationResult.value.cause ?: ""}", activationResult.value.cause)
                BadActivationResult(activationResult.value)
            }
        }
    }

    /**
     * Set the cryptographic profile to be used
     */
    fun setOcraSuite(ocraSuite: String) = ocra.setOcraSuite(ocraSuite)

    /**
     * Does a read-modify-write on the stored token. It writes the renamed copy back under the same
     * refToken and returns a fresh read, and an unknown refToken yields TokenNotFoundResult.
     */
    fun setTokenDescription(refToken: String, name: String): ErrorOutcome = runBlocking {
        storage.getToken(refToken)?.let {
            it.name = name
            storage.addToken(refToken, it)
            getToken(refToken)
        } ?: TokenNotFoundResult()
    }

    companion object
}
