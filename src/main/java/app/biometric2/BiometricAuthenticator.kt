/*
 * Builds a biometric prompt from text and options held by the Builder, then runs one
 * authentication session and returns that session's status flow. Builder fields start as empty
 * strings, no confirmation and a main-thread executor, and build() copies them into the
 * constructor. Each authenticate call makes a fresh PromptInfo and a new
 * BiometricsPromptAuthentication, which replaces the stored session. Capability checks and
 * biometric-type listing go straight to BiometricProvider. The class is itself a CoroutineScope
 * backed by MainScope.
 */
package app.biometric2

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.biometric.util.isStrongOrWeak
import app.biometric.util.isSupportedOnDevice
import app.biometrics2.BiometricsPromptAuthentication
import auth.biometric.BiometricProvider
import events.AuthEvent as AuthenticationStatus
import com.rensatec.biometrics.authenticator.data.AuthenticateResult
import com.rensatec.biometrics.authenticator.data.AuthenticationType
import com.rensatec.biometrics.authenticator.data.BiometricType
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class BiometricAuthenticator private constructor(
    private val title: String,
    private val subtitle: String,
    private val description: String,
    private val negativeButtonText: String,
    private val confirmationRequired : Boolean,
    private val executor: Executor
) : CoroutineScope {

    /**
     * MainScope runs work on the main dispatcher under a SupervisorJob, so coroutines launched on
     * this object run there.
     */
    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * Holds only the latest session, because each authenticate call overwrites it.
     */
    private var session : BiometricsPromptAuthentication? = null

    private constructor(builder: Builder) : this(
        title = builder.title,
        subtitle = builder.subtitle,
        description = builder.description,
        negativeButtonText = builder.negativeButtonText,
        confirmationRequired = builder.confirmationRequired,
        executor = builder.executor
    )

    private fun buildPrompt(
        title: String,
        subtitle: String,
        description: String,
        negativeButtonText: String,
        type: AuthenticationType?,
        confirmationRequired: Boolean
    ): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.setTitle(title)
        builder.setSubtitle(subtitle)
        builder.setDescription(description)
        builder.setConfirmationRequired(confirmationRequired)
        // Inside apply, this.type is the AuthenticationType's own type value. A null type sets no
        // allowed authenticators, so the prompt library's default applies.
        type?.apply {
            builder.setAllowedAuthenticators(this.type)
        }
        // isStrongOrWeak is called on the nullable type, so a null type reaches this check too.
        // The negative button text is added only when that check holds.
        if (type.isStrongOrWeak()) {
            builder.setNegativeButtonText(negativeButtonText)
        }
        return builder.build()
    }

    suspend fun authenticate(
        fragment: FragmentActivity?,
        type: AuthenticationType?
    ): Flow<AuthenticationStatus> {
        // Only a non-null type reported as unsupported returns the immediate error flow with code
        // 982, and no prompt is built. A null type gives null == false, which is false, so it goes
        // on to the prompt.
        if (type?.isSupportedOnDevice() == false) {
            return flowOf(AuthenticationStatus.Error(982, "ERROR: authenticators are incompatible with the current Android version."))
        }
        val prompt = buildPrompt(title, subtitle, description, negativeButtonText, type, confirmationRequired)
        val session = BiometricsPromptAuthentication(prompt, executor)
        this.session = session
        // fragment must be non-null here; a null value throws at the !! before any session runs.
        return session.authenticate(fragment!!)
    }

    fun canAuthenticate(context: Context, authenticators: AuthenticationType) : AuthenticateResult {
        return BiometricProvider.authenticate(context, authenticators)
    }

    fun getBiometricTypes(context: Context) : List<BiometricType> {
        return BiometricProvider.listBiometricTypes(context)
    }

    companion object

    class Builder {

        var title: String = ""
        var subtitle: String = ""
        var description: String = ""
        var negativeButtonText: String = ""
        var confirmationRequired: Boolean = false
        /**
         * Each built authenticator passes this executor to every session it creates.
         */
        var executor: Executor = MainThreadExecutor()

        /**
         * Copies the current field values, so later changes to this Builder do not affect an
         * authenticator that is already built.
         */
        fun build() = BiometricAuthenticator(builder = this)
    }
}
