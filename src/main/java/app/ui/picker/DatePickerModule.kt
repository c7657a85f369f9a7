/*
 * Registers a date picker plugin named DatePicker, whose store is a DatePickerCommandRegistry.
 */
package app.ui.picker

import app.plugin3.PluginBase
import commandfactory.CommandRegistry
import datepicker.DatePickerCommandRegistry

class DatePickerModule : PluginBase() {
    /**
     * Each call returns a new registry; none is cached here.
     */
    override fun createStore(): CommandRegistry =
        DatePickerCommandRegistry()

    override fun getPluginName(): String = "DatePicker"

    companion object
}
