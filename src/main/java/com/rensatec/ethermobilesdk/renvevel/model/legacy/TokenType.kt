/*
 * Plain enum; its three constants carry no data or behaviour.
 */
package com.rensatec.ethermobilesdk.renvevel.model.legacy

/**
 * The legacy token kinds: time-based, counter-based and challenge-response OTP.
 */
enum class TokenType {
    TOTP,
    HOTP,
    CHROTP
}
