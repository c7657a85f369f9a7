/*
 * Converts a legacy serialized token into the TokenInfo form of TokenData. It copies type and
 * serial, and takes the description from the token's name.
 */
package renvevel.util

import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import results.TokenInfo
import token.compat.TokenData

internal fun SerializedToken.toTokenModel(): TokenData =
    TokenInfo(
        type = type,
        serial = serial,
        description = name,
        enrolled = isUsePin(),
        removable = isEnabled(),
        createdAt = oathParams.totpTimeStep?.toLong() ?: 0L,
        expiresAt = oathParams.totpTimeStep?.toLong() ?: 0L
    )
