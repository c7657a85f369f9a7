/*
 * Each class checks that the parameters its command needs are present. isValid is true only when
 * the required fields are non-null.
 */
package serializers

import app.params.AppSettingsParams
import app.params.MapsParams
import app.params.MarketParams
import app.params.PhoneParams
import app.params.ShareFileParams
import app.params.ShareParams
import app.params.UriParams
import validation.Validator

// The ActionLauncher commands' parameter checks: each accepts the parameters its command reads.

class ConfigureSerializer : Validator<MapsParams> {
    override fun isValid(params: MapsParams) = params.uriString != null
}

class CredentialSerializer : Validator<UriParams> {
    /**
     * Either a package id or a scheme is enough, and both may be set.
     */
    override fun isValid(params: UriParams) = params.hasPackageId() || params.scheme != null
}

class KeyQuerySerializer : Validator<ShareParams> {
    override fun isValid(params: ShareParams) = params.text != null
}

class KeyStoreSerializer : Validator<ShareFileParams> {
    /**
     * Both the data and the mime type must be present; either one alone fails.
     */
    override fun isValid(params: ShareFileParams) = params.data != null && params.mimetype != null
}

class KeyDeleteSerializer : Validator<PhoneParams> {
    override fun isValid(params: PhoneParams) = params.phone != null
}

class OpenSettingsSerializer : Validator<AppSettingsParams> {
    override fun isValid(params: AppSettingsParams) = params.packageId != null
}

class ResetSerializer : Validator<MarketParams> {
    override fun isValid(params: MarketParams) = params.packageId != null
}
