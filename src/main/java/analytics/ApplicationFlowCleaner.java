/*
 * Holds the qualification flag that AnalyticsTracker.trackPage reads, and removes the application
 * flow keys from the shared tracking map it receives.
 */
package analytics;

import android.content.Context;

import java.util.Map;

class ApplicationFlowCleaner {
    private Context context;
    private Map data;
    /**
     * AnalyticsTracker.trackPage compares this string against "true" to decide whether products
     * are tracked.
     */
    private String qualifiedFlag = "false";
    public ApplicationFlowCleaner(Map data, Context context) {
        this.context = context;
        this.data = data;
        new PreferenceStore(context);
    }
    /**
     * Resets the flag to "false" and removes the application-related keys, including
     * applicationFlowDescription and isQualifiedVisits; keys not listed stay in the map.
     */
    public void clearApplicationFlow(){
        qualifiedFlag = "false";
        data.remove("applicationFlowDescription");
        data.remove("application_transactionID");
        data.remove("application_fulfillmentModel");
        data.remove("application_typology");
        data.remove("application_programTypeHired");
        data.remove("application_offer");
        data.remove("application_operationNumber");
        data.remove("application_process");
        data.remove("application_step");
        data.remove("isQualifiedVisits");
        data.remove("application_state");
        data.remove("application_errorType");
        data.remove("application_earnings");
        data.remove("application_expenses");
        data.remove("application_customFields");
        data.remove("application_globalApplication");
        data.remove("application_serialization");
    }
    public String getQualifiedFlag() {return qualifiedFlag;}
}
