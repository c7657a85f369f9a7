package app.datepicker

/**
 * What the date picker shows: the selected date and the bounds as epoch milliseconds (-1 when
 * unknown), and whether weekends can be picked.
 */
data class DatePickerParams(
    val selection: Long,
    val start: Long,
    val end: Long,
    val excludeWeekends: Boolean,
)
