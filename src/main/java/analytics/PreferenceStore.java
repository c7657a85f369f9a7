/*
 * Reads and writes the tracking values kept across runs in one private SharedPreferences file
 * named "PluginsData". Timer values are stored as ints under "<metric>_start", "_stop" and
 * "_total" keys, picked by a selector string; the other setters store single strings or a boolean.
 * Every setter commits synchronously before returning, so a value is persisted when the call ends.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

class PreferenceStore {
    private Context context;
    /**
     * One editor is kept for the object's lifetime and reused by every setter; each setter commits
     * its own puts.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;


    public PreferenceStore(Context context){
        this.context = context;
        this.prefs = context.getSharedPreferences("PluginsData", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
    }

    /**
     * Returns 0 when the key was never stored or the selector is not "start", "stop" or "total".
     */
    public Integer getAppFlowCompletionTime(String time) {
        int result = 0;
        if(time == "start") result = prefs.getInt("appFlowCompletionTime_start", 0);
        if(time == "stop") result = prefs.getInt("appFlowCompletionTime_stop", 0);
        if(time == "total") result = prefs.getInt("appFlowCompletionTime_total", 0);
        return result;
    }

    public Integer getPageLoadTime(String time) {
        int result = 0;
        if(time == "start") result = prefs.getInt("pageLoadTime_start", 0);
        if(time == "stop") result = prefs.getInt("pageLoadTime_stop", 0);
        if(time == "total") result = prefs.getInt("pageLoadTime_total", 0);
        return result;
    }

    public Integer getSessionTimeToConversion(String time) {
        int result = 0;
        if(time == "start") result = prefs.getInt("sessionTimeToConversion_start", 0);
        if(time == "stop") result = prefs.getInt("sessionTimeToConversion_stop", 0);
        if(time == "total") result = prefs.getInt("sessionTimeToConversion_total", 0);
        return result;
    }

    /**
     * Defaults to false when "returningVisitor" has never been stored, so the first visit is new.
     */
    public Boolean isReturning() {
        return prefs.getBoolean("returningVisitor", false);
    }

    /**
     * A selector other than "start", "stop" or "total" stores nothing, but the commit still runs.
     */
    public void setAppFlowCompletionTime(Integer time, String action) {
        if(action == "start") prefsEditor.putInt("appFlowCompletionTime_start", time);
        if(action == "stop") prefsEditor.putInt("appFlowCompletionTime_stop", time);
        if(action == "total") prefsEditor.putInt("appFlowCompletionTime_total", time);
        prefsEditor.commit();
    }

    /**
     * Overwritten with a fresh code each time AnalyticsTracker.init runs.
     */
    public void setCodeSession(String code) {
        prefsEditor.putString("codeSession",code);
        prefsEditor.commit();
    }

    /**
     * TimeHelper writes the current date here, as year-month-day, each time it is constructed.
     */
    public void setLastVisit(String lastVisit) {
        prefsEditor.putString("lastVisit",lastVisit);
        prefsEditor.commit();
    }

    /**
     * Holds the Experience Cloud ID delivered through AnalyticsTracker's Identity callback.
     */
    public void setMcid(String mcid) {
        prefsEditor.putString("MCID",mcid);
        prefsEditor.commit();
    }

    public void setPageLoadTime(Integer time, String action) {
        if(action == "start") prefsEditor.putInt("pageLoadTime_start", time);
        if(action == "stop") prefsEditor.putInt("pageLoadTime_stop", time);
        if(action == "total") prefsEditor.putInt("pageLoadTime_total", time);
        prefsEditor.commit();
    }

    public void setReturningVisitor(Boolean returningVisitor) {
        prefsEditor.putBoolean("returningVisitor",returningVisitor);
        prefsEditor.commit();
    }

    public void setSessionTimeToConversion(Integer time, String action) {
        if(action == "start") prefsEditor.putInt("sessionTimeToConversion_start", time);
        if(action == "stop") prefsEditor.putInt("sessionTimeToConversion_stop", time);
        if(action == "total") prefsEditor.putInt("sessionTimeToConversion_total", time);

        prefsEditor.commit();
    }

}
