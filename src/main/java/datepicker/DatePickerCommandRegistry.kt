/*
 * register takes a factory lambda, so the command and its picker are built when the registry
 * invokes it, not when the registry is constructed.
 */
package datepicker

import app.datepicker.DatePickerCommand
import app.time.MaterialDatePicker
import commandfactory.CommandRegistry

/**
 * The DatePicker plugin's command: "get" shows the picker and replies the picked date.
 */
class DatePickerCommandRegistry : CommandRegistry() {
    init {
        register("get") { DatePickerCommand(MaterialDatePicker()) }
    }
}
