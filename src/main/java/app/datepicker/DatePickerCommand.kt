/*
 * Handles a date-picker plugin command by parsing the request's dates with the request's format,
 * or "yyyy-MM-dd" when none is given. It then asks the ServerTimeProvider to show a picker on the
 * current activity and converts the picked date back into a string reply. Every path ends in
 * exactly one reply: not available, malformed parameters, canceled, or a GetResponse holding the
 * formatted date.
 */
package app.datepicker

import android.app.Activity
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.datepicker.plugin.model.DateFormatter
import com.rensatec.datepicker.plugin.model.GetRequest
import com.rensatec.datepicker.plugin.model.GetResponse
import com.rensatec.datepicker.plugin.model.GetValidator
import app.time.ServerTimeProvider
import reply.ReplySender
import app.result6.CommandError
import java.text.ParseException
import java.util.Date

class DatePickerCommand
/**
 * Construct a DatePickerCommand.
 *
 * @param datePicker the datepicker to launch the window.
 */(private val datePicker: ServerTimeProvider) : PluginCommand<GetRequest>(GetRequest::class.java, GetValidator()) {
    override fun execute(params: GetRequest, callback: ReplySender) {
        // Shows the picker once an activity is available, otherwise reports it as unavailable
        mActivityContainer.reference().withActivity({ activity ->
            showPicker(activity, params, callback)
        }, NotAvailableRunnable(callback))
    }

    // Builds one formatter and uses it both to parse the request and to format the result, so the
    // reply uses the same pattern the caller sent.
    private fun showPicker(activity: Activity, request: GetRequest, reply: ReplySender) {
        val formatter = DateFormatter(
                request.dateFormat ?: DEFAULT_DATE_FORMAT
        )

        // runCatching turns any exception from parsing into a failure, including the
        // IllegalArgumentException thrown for a bad default date, so this method never throws.
        val dates: kotlin.Result<DatePickerParams> = kotlin.runCatching {
            this.parseDates(
                request,
                formatter
            )
        }
        if (dates.isFailure) {
            reply.replyError(CommandError.ErrorMalformedParam)
        }
        // The provider is only called with successfully parsed dates; its callback delivers the
        // picked date or a failure.
        if (dates.isSuccess) {
            datePicker.fetchServerTime(
                activity,
                dates.getOrThrow()
            ) { result ->
                dispatchResult(
                    formatter,
                    result,
                    reply
                )
            }
        }
    }

    @Throws(ParseException::class)
    private fun parseDates(request: GetRequest, formater: DateFormatter): DatePickerParams {
        // The default date is mandatory: if it cannot be parsed, the whole request is rejected.
        val def = formater.toDate(request.defaultDate, UNKNOWN_DATE)
        if (def == UNKNOWN_DATE) {
            throw IllegalArgumentException("Error parsing date with format " + formater.format)
        }
        // Min and max dates are not checked, so an unparseable one reaches the picker as
        // UNKNOWN_DATE.
        return DatePickerParams(
                def,
                formater.toDate(request.minDate, UNKNOWN_DATE),
                formater.toDate(request.maxDate, UNKNOWN_DATE),
                request.disableWeekends
        )
    }

    // Any failure from the picker, whatever its cause, is reported to the caller as a
    // cancellation.
    private fun dispatchResult(
        formatter: DateFormatter, result: kotlin.Result<Date?>, reply: ReplySender) {
        if (result.isSuccess) {
            sendResponse(reply, formatter.dateToString(result.getOrThrow() as Date))
        }
        if (result.isFailure) {
            reply.replyError(CommandError.ErrorCanceled)
        }
    }

    private fun sendResponse(reply: ReplySender, date: String) {
        reply.replyObject(GetResponse(date).toJson())
    }

    // Used when no activity is available, so the caller still gets a reply instead of waiting.
    private class NotAvailableRunnable(private val reply: ReplySender) : Runnable {
        public override fun run() {
            reply.replyError(CommandError.ErrorNotAvailable)
        }
    }

    companion object {
        private const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd"

        // Value returned by DateFormatter.toDate when a date cannot be parsed
        private const val UNKNOWN_DATE = -1L
    }

}
