/*
 * Shows a Material date picker dialog and reports the outcome through a Result callback. A
 * confirmed choice arrives as success, with a Date built from the picker's millisecond selection.
 * The negative button or a cancel arrives as failure with a "Cancelled" exception. Selection,
 * start, end and weekend exclusion come from DatePickerParams. The day validator always receives
 * start, end and the weekend flag, but selection, start and end reach the calendar bounds only
 * when LongValidator accepts them. The context must be an AppCompatActivity, because the dialog is
 * shown through its support fragment manager.
 */
package app.time

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.datepicker.DatePickerParams
import app.datepicker2.RangeDayValidator
import app.util.LongValidator
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import java.util.Date

class MaterialDatePicker : ServerTimeProvider {

    override fun fetchServerTime(
        context: Context,
        datePickerParams: DatePickerParams,
        onDatePicked: (Result<Date>) -> Unit,
    ) {
        val listener = DateSelectionListener(onDatePicked)

        val builder = com.google.android.material.datepicker.MaterialDatePicker.Builder
            .datePicker()
            .apply {
                this.setTheme(ThemeIds.themeId)
                this.setSelection(datePickerParams.selection)
                this.setCalendarConstraints(buildConstraints(datePickerParams).build())
            }

        val picker = builder.build()
        picker.addOnPositiveButtonClickListener(listener)

        // The negative button and a cancel share one callback, so both report the same failure.
        attachCallbacks(picker) {
            onDatePicked.invoke(Result.failure(Exception("Cancelled")))
        }

        // Any other Context type throws ClassCastException here after the listeners are already
        // attached.
        picker.show(
            (context as AppCompatActivity).supportFragmentManager,
            picker.toString()
        )
    }

    private fun buildConstraints(datePickerParams: DatePickerParams): CalendarConstraints.Builder {
        return CalendarConstraints.Builder().apply {
            val selection = datePickerParams.selection
            val start = datePickerParams.start
            val end = datePickerParams.end
            val excludeWeekends = datePickerParams.excludeWeekends

            this.setValidator(RangeDayValidator(start, end, excludeWeekends))
            // setOpenAt picks the month shown first, while setStart and setEnd bound the months
            // that can be browsed.
            if (LongValidator.isValid(selection)) this.setOpenAt(selection)
            if (LongValidator.isValid(start)) this.setStart(start)
            if (LongValidator.isValid(end)) this.setEnd(end)
        }
    }

    private fun attachCallbacks(
        picker: com.google.android.material.datepicker.MaterialDatePicker<*>,
        callback: () -> Unit,
    ) {
        picker.addOnNegativeButtonClickListener(ClickCallback(callback))
        picker.addOnCancelListener(CancelCallback(callback))
    }

    private class DateSelectionListener(
        private val callback: (Result<Date>) -> Unit) : MaterialPickerOnPositiveButtonClickListener<Long> {
        override fun onPositiveButtonClick(time: Long) {
            // The picker hands over the selected day as epoch milliseconds, which Date wraps
            // directly.
            callback.invoke(Result.success(Date(time)))
        }
    }

    private class ClickCallback(private val callback: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.invoke()
        }
    }

    private class CancelCallback(private val callback: () -> Unit) : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            callback.invoke()
        }
    }
}
