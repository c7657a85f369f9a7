/*
 * Produces date and time strings for tracking and measures page-load time through values persisted
 * in PreferenceStore. The date fields are text snapshots of the clock, refreshed by
 * updateDateFields at construction and at each buildDateTimeStamp call; getTime and getDaypart
 * read whatever the last refresh stored. recordTime stores a seconds count under the page-load
 * start or stop key. A stop also computes the difference and stores it as the total that
 * getTotalTime returns.
 */
package analytics;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class TimeHelper {
    private Context context;
    private PreferenceStore preferences;
    private String year;
    private String month;
    private String day;
    private String weekday;
    private String week;
    private String hour;
    private String minute;
    private String second;

    public TimeHelper(Context context) {
        this.context = context;
        this.preferences = new PreferenceStore(context);
        this.updateDateFields();
        this.preferences.setLastVisit(this.buildDate());
    }

    /**
     * Prepends zeros until the string reaches len, so "7" with 2 becomes "07"; longer strings come
     * back unchanged.
     */
    private String padLeft(String str, int len) {
        while(str.length() < len) {
            str = "0" + str;
        }
        return str;
    }


    /**
     * The total is stop minus start as stored. A missing value counts as 0, and an unknown type
     * writes nothing.
     */
    private void recordTotals(String type)
    {
        Integer totalStart;
        Integer totalStop;
        int result = 0;

        if(type == "appFlowCompletionTime") {
            totalStart = this.preferences.getAppFlowCompletionTime("start");
            totalStop = this.preferences.getAppFlowCompletionTime("stop");
            result = totalStop - totalStart;
            this.preferences.setAppFlowCompletionTime(result, "total");
        }
        else if(type == "sessionTimeToConversion") {
            totalStart = this.preferences.getSessionTimeToConversion("start");
            totalStop = this.preferences.getSessionTimeToConversion("stop");
            result = totalStop - totalStart;
            this.preferences.setSessionTimeToConversion(result, "total");
        }
        else if(type == "pageLoadTime") {
            totalStart = this.preferences.getPageLoadTime("start");
            totalStop = this.preferences.getPageLoadTime("stop");
            result = totalStop - totalStart;
            this.preferences.setPageLoadTime(result, "total");
        }

    }

    private void updateDateFields() {
        this.day = this.padLeft(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), Integer.parseInt("2"));
        this.month = this.padLeft(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), Integer.parseInt("2"));
        this.year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, and this field is not
        // padded; MONTH counts from 0, hence the + 1 above.
        this.weekday = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        this.week = this.padLeft(String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)), Integer.parseInt("2"));
        this.hour = this.padLeft(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), Integer.parseInt("2"));
        this.minute = this.padLeft(String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)), Integer.parseInt("2"));
        this.second = this.padLeft(String.valueOf(Calendar.getInstance().get(Calendar.SECOND)), Integer.parseInt("2"));
    }

    private String buildDate() {
        return this.year + "-" + this.month + "-" + this.day;
    }

    /**
     * Returns "0" when no total was ever stored, and "" for a type it does not know.
     */
    public String getTotalTime(String type) {
        Integer totalValue;

        if(type == "appFlowCompletionTime")
            totalValue = this.preferences.getAppFlowCompletionTime("total");
        else if(type == "sessionTimeToConversion")
            totalValue = this.preferences.getSessionTimeToConversion("total");
        else if(type == "pageLoadTime")
            totalValue = this.preferences.getPageLoadTime("total");
        else return "";

        return totalValue.toString();
    }

    public String getTime() {
        return this.hour + ":" + this.minute + ":" + this.second;
    }

    /**
     * Boundaries are exclusive. After 06:00:00 and before 12:00:00 is "morning", then "afternoon"
     * until 19:00:00 and "evening" until 23:59:59. Exactly 12:00:00, 19:00:00 or 23:59:59, and any
     * time up to and including 06:00:00, give "lastVisit"; 14:30:00 gives "afternoon".
     */
    public String getDaypart() {
        String composedTime = this.getTime();
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");

        Date minDate = null, midDate = null, minorDate = null, minorMidOneDate = null, minorMidTwoDate = null;

        try {
            minDate = inFormat.parse(composedTime);
            minorDate = inFormat.parse("06:00:00");
            midDate = inFormat.parse("12:00:00");
            minorMidOneDate = inFormat.parse("19:00:00");
            minorMidTwoDate = inFormat.parse("23:59:59");
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        return (minDate.getTime() > minorDate.getTime() && minDate.getTime() < midDate.getTime()) ? "morning" :
                (minDate.getTime() > midDate.getTime() && minDate.getTime() < minorMidOneDate.getTime()) ? "afternoon" :
                        (minDate.getTime() > minorMidOneDate.getTime() && minDate.getTime() < minorMidTwoDate.getTime()) ? "evening" :
                                "lastVisit";
    }

    public String buildDateTimeStamp() {
        this.updateDateFields();
        // Refreshes the fields first, then joins date, day, weekday, month, hour:minute, day part,
        // week and year with "|"; the day, month and year appear twice, once inside the
        // year-month-day date.
        return this.buildDate() + "|" + this.day + "|" + this.weekday + "|" + this.month + "|" + this.hour + ":" + this.minute + "|" + this.getDaypart() + "|" + this.week + "|" + this.year;
    }

    /**
     * Seconds from System.nanoTime have an arbitrary origin per process, so start and stop must be
     * recorded in the same run for the difference to mean elapsed time. The cast keeps whole
     * seconds only.
     */
    public void recordTime(String type) {
        Integer time = (int)(System.nanoTime() / 1e9);
        preferences.setPageLoadTime(time, type);
        // Only "stop" triggers the total, so recording stop without an earlier start yields stop
        // minus 0.
        if(type == "stop") recordTotals("pageLoadTime");

    }
}
