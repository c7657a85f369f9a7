/*
 * The country argument may be null, and implementations must still return a Company.
 */
package renvevel.mapper

import android.os.Bundle
import app.country2.Country
import company2.Company

/**
 * Turns the user data that a login returns into the company that the app keeps.
 */
interface UserDataMapper {
    fun map(userData: Bundle, country: Country?): Company
}
