/*
 * Pairs a Gson instance, new by default, with a Mapper from M to D.
 */
package app.network.serialization

import com.google.gson.Gson
import app.mapper.Mapper

abstract class JsonMapper<M, D>(
    val gson: Gson = Gson(),
    val mapper: Mapper<M, D>,
)
