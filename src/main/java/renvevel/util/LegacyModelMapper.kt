package renvevel.util

import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import results.TokenInfo
import token.compat.TokenData

internal fun SerializedToken.toTokenModel(): TokenData =
    TokenInfo(
        type = type,
        serial = serial,
        name = name,
        pinProtected = usePin,
        enabled = enabled,
        createdTimestamp = oathParams.value?.toLong() ?: 0L,
        modifiedTimestamp = oathParams.value?.toLong() ?: 0L
    )
