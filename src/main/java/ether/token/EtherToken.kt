/*
 * Exposes token operations as suspend calls that each build a request object and pass it to a
 * freshly created trait's execute, sharing one TokenStorage built from the given RelayedStorage.
 * Most calls switch to Dispatchers.IO themselves; generateOtp reaches IO through its private
 * helpers. setOcraSuite is synchronous and stores a parsed suite that later activateToken calls
 * hand to their trait, so it must run first for that suite to apply.
 */
package ether.token

import com.rensatec.ethermobilesdk.token.logger.logError
import com.rensatec.ethermobilesdk.token.model.ActivateTokenRequest
import com.rensatec.ethermobilesdk.token.model.CreateActivationRequest
import com.rensatec.ethermobilesdk.token.model.DeleteTokenRequest
import com.rensatec.ethermobilesdk.token.model.GetChallengeRequest
import com.rensatec.ethermobilesdk.token.model.GetOtpRequest
import com.rensatec.ethermobilesdk.token.model.OTP
import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.model.TokenActivation
import com.rensatec.ethermobilesdk.token.model.TokenActivationForm
import com.rensatec.ethermobilesdk.token.model.TokenDetail
import com.rensatec.ethermobilesdk.token.model.TokenError as TokenErrorCode
import com.rensatec.ethermobilesdk.token.trait.impl.ActivateTokenTrait
import com.rensatec.ethermobilesdk.token.trait.impl.CreateActivationTrait
import com.rensatec.ethermobilesdk.token.trait.impl.DeleteTokenTrait
import com.rensatec.ethermobilesdk.token.trait.impl.GetActivatedTokensDetailTrait
import com.rensatec.ethermobilesdk.token.trait.impl.GetChallengeTrait
import com.rensatec.ethermobilesdk.token.trait.impl.GetOtpTrait
import com.rensatec.ethermobilesdk.token.trait.impl.GetTokenIdsTrait
import ether.error.Result
import ether.error.TokenError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import storage.RelayedStorage
import token.storage2.TokenStorage
import time.TimeProvider
import token.ocra.suite.OcraSuiteParser

class EtherToken(storage: RelayedStorage) {
    /**
     * Stays null until setOcraSuite succeeds. It is read at each activateToken call, so changing
     * it affects only later activations.
     */
    private var ocraSuite: OcraSuite? = null
    /**
     * Built once and passed to every trait, so all operations act on the same stored tokens.
     */
    private val tokenStore = TokenStorage(storage)
    /**
     * Initialized on every generateActivationForm call, before the activation request is built; no
     * other method uses it.
     */
    private val mutex = TimeProvider()

    /**
     * The length value comes from generateOtp: 0 for a normal challenge and 1 for a long one.
     */
    private suspend fun executeChallengeRequest(
        tokenId: String,
        challenge: String,
        length: Int = 0
    ): Result<OTP> = withContext(Dispatchers.IO) {
        return@withContext GetChallengeTrait(tokenStore).execute(
            GetChallengeRequest(tokenId, challenge, length)
        )
    }

    private suspend fun executeOtpRequest(
        tokenId: String,
        length: Int = 0
    ): Result<OTP> = withContext(Dispatchers.IO) {
        return@withContext GetOtpTrait(tokenStore).execute(
            GetOtpRequest(tokenId, length)
        )
    }

    suspend fun activateToken(
        activation: TokenActivation
    ): Result<String> = withContext(Dispatchers.IO) {
        return@withContext ActivateTokenTrait(tokenStore, ocraSuite).execute(
            ActivateTokenRequest(
                activation
            )
        )
    }

    suspend fun deleteToken(tokenId: String): Result<Unit> = withContext(Dispatchers.IO) {
        return@withContext DeleteTokenTrait(tokenStore).execute(DeleteTokenRequest(tokenId))
    }

    suspend fun generateActivationForm(
        pin: String,
        serial: String,
        seed: String,
        appVersion: String?
    ): Result<TokenActivationForm> =
        withContext(Dispatchers.IO) {
            mutex.initialize()
            // A null appVersion becomes "1.0". The request takes serial, seed, pin, which is a
            // different order from this method's parameters.
            val request = CreateActivationRequest(serial, seed, pin, appVersion ?: "1.0")
            return@withContext CreateActivationTrait(tokenStore).execute(request)
        }

    // Without a challenge, a plain OTP is generated instead.
    suspend fun generateOtp(
        tokenId: String,
        challenge: String?,
        isLongChallenge: Boolean
    ): Result<OTP> =
        when {
            // The when yields null only when challenge is null, and the elvis then falls through
            // to a plain OTP. For example, challenge "1234" with isLongChallenge true calls
            // executeChallengeRequest(tokenId, "1234", 1), while a null challenge with false calls
            // executeOtpRequest(tokenId, 0).
            challenge != null -> if (!isLongChallenge)
                executeChallengeRequest(tokenId, challenge, 0)
            else
                executeChallengeRequest(tokenId, challenge, 1)

            else -> null
        } ?: if (!isLongChallenge)
            executeOtpRequest(tokenId, 0)
        else
            executeOtpRequest(tokenId, 1)

    suspend fun getActivatedTokensDetail(): Result<List<TokenDetail>> =
        withContext(Dispatchers.IO) {
            // The trait takes no input, so Unit is passed.
            return@withContext GetActivatedTokensDetailTrait(tokenStore).execute(Unit)
        }

    suspend fun getTokenIds(): Result<Set<String>> = withContext(Dispatchers.IO) {
        return@withContext GetTokenIdsTrait(tokenStore).execute(Unit)
    }

    fun setOcraSuite(ocraSuite: String): Result<Unit> =
        try {
            // If parse throws, the assignment is skipped and the previously stored suite is kept.
            this.ocraSuite = OcraSuiteParser().parse(ocraSuite)
            Result.Success(Unit)
        } catch (e: Throwable) {
            // Every Throwable is caught here, including errors, and logged before being wrapped as
            // INVALID_OCRA_SUITE.
            Logger2.logError(e, EtherToken::class.java)
            Result.Error(TokenError(TokenErrorCode.INVALID_OCRA_SUITE, e))
        }
}
