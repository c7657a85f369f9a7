/*
 * SIM operator data as a static item.
 */
package com.meltatec.client.android.sdk.collection.collectors.simData

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class SimDataModel(
    val operatorName: String?,
    val mcc: Int,
    val mnc: Int,
    val country: String?,
) : StaticCollectionItem() {
    /**
     * A null operator or country is kept as JSON null, so mcc and mnc stay at positions 1 and 2:
     * ["sim_data", [null, 1, 2, null]].
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(
        CollectorID.SimData.staticFieldName,
        JSONArray().put(clearNull(operatorName)).put(mcc).put(mnc).put(clearNull(country))
    )
}
