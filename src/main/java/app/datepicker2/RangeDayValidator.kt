/*
 * A Material date picker validator that accepts a day when it falls within optional inclusive
 * bounds and, if asked, is not a Saturday or Sunday. isValid passes a day only when both the range
 * test and the weekday test pass.
 */
package app.datepicker2

import android.os.Parcel
import android.os.Parcelable
import app.util.LongValidator
import com.google.android.material.datepicker.CalendarConstraints
import java.util.Calendar
import java.util.TimeZone

class RangeDayValidator(
    private val start: Long = -1L,
    private val end: Long = -1L,
    private val excludeWeekends: Boolean = false,
) : CalendarConstraints.DateValidator {
    /**
     * The day of week is read in UTC, and this single Calendar instance is mutated by every
     * isValid call.
     */
    private val utc = Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    init {
        RangeDayValidatorCreator()
    }

    /**
     * When excludeWeekends is false, this returns true without touching the calendar.
     */
    private fun isWeekday(value: Long) = !excludeWeekends || utc.apply {
        timeInMillis = value
    }.get(Calendar.DAY_OF_WEEK).let {
        it != Calendar.SUNDAY && it != Calendar.SATURDAY
    }

    /**
     * Each bound applies only when LongValidator accepts it, and a rejected bound leaves that side
     * open. For example, with only start accepted, any value from start upward passes.
     */
    private fun isWithinRange(value: Long) = when {
        LongValidator.isValid(start) && LongValidator.isValid(end) -> start <= value && end >= value
        LongValidator.isValid(start) -> value >= start
        LongValidator.isValid(end) -> value <= end
        else -> true
    }

    override fun describeContents() = 0

    override fun isValid(value: Long): Boolean {
        return isWithinRange(value) && isWeekday(value)
    }

    override fun writeToParcel(parcel: Parcel, value: Int) = Unit

    class RangeDayValidatorCreator : Parcelable.Creator<RangeDayValidator> {
        override fun createFromParcel(source: Parcel) = RangeDayValidator()

        override fun newArray(size: Int): Array<RangeDayValidator?> = arrayOfNulls(size)
    }
}
