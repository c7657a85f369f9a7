package app.tokenstate

import com.rensatec.gema.global.App
import company2.Company
import org.json.JSONObject

class TokenStatusHandler : TokenStateReceiver {

    override fun updateTokenState(company: Company) {
        // Malformed userDataJson makes the JSONObject constructor throw before any state is set.
        val userDataJson = JSONObject(company.userDataJson)
        // A missing value object gives null and a missing tokenId gives an empty string, and
        // either one disables the token.
        val tokenId = userDataJson.optJSONObject("value")?.optString("tokenId")
        val enabled = !tokenId.isNullOrEmpty()
        App.instance.setTokenEnabled(enabled)
    }
}
