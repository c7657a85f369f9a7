/*
 * Reads the SIM's country code, operator code and operator name from the system TelephonyManager
 * each time a collection runs, and splits the operator code into two integers for a SimDataModel.
 * The service handle is fetched once at construction and reused by every run. The collector's ID,
 * config key and name are fixed values.
 */
package com.meltatec.client.android.sdk.collection.collectors.simData

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

internal class SimDataCollector(application: Application) : OnDemandCollector<SimDataModel>() {
    private val telephonyManager: TelephonyManager =
        application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    // The operator code is MCC (first three digits) followed by MNC.
    private fun getMcc(operator: String?): Int {
        // Returns -1 for a null or empty code; otherwise parses the first three characters, so
        // "310260" gives 310.
        return if (operator.isNullOrEmpty()) -1 else operator.substring(0, 3).toInt()
    }

    private fun getMnc(operator: String?): Int {
        // Parses everything after the first three characters, so "310260" gives 260 and "23415"
        // gives 15.
        return if (operator.isNullOrEmpty()) -1 else operator.substring(3).toInt()
    }

    override val collectorID: CollectorID
        get() = CollectorID.SimData

    override val configKey: ConfigKeys
        get() = ConfigKeys.enableSimDataFeature

    override val friendlyName: String
        get() = "sim_data"

    override fun runCollection(): SimDataModel {
        val simCountry = telephonyManager.simCountryIso
        val simOperator = telephonyManager.simOperator
        val simOperatorName = telephonyManager.simOperatorName

        val mcc = getMcc(simOperator)
        val mnc = getMnc(simOperator)

        return SimDataModel(simOperatorName, mcc, mnc, simCountry)
    }

}
