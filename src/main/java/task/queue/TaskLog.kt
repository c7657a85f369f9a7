package task.queue

/**
 * Helper function to format a duration, in nanoseconds, into most
 * appropriate unit, right-aligned to six characters.
 *
 * It will select the higher unit as it makes sense.
 */
fun formatDuration(durationInNanos: Long): String = when {
    durationInNanos <= -999_500_000 -> "${(durationInNanos - 500_000_000) / 1_000_000_000} s "
    durationInNanos <= -999_500 -> "${(durationInNanos - 500_000) / 1_000_000} ms"
    durationInNanos <= 0 -> "${(durationInNanos - 500) / 1_000} \u00b5s"
    // Bounds sit half a unit below 1000 so rounding never shows 1000. For example, 999_499 ns
    // gives 999 µs and 999_500 ns gives 1 ms.
    durationInNanos < 999_500 -> "${(durationInNanos + 500) / 1_000} \u00b5s"
    durationInNanos < 999_500_000 -> "${(durationInNanos + 500_000) / 1_000_000} ms"
    else -> "${(durationInNanos + 500_000_000) / 1_000_000_000} s "
}.let {
    // Every unit is two characters ("s " has a trailing space), so padded values line up.
    String.format("%6s", it)
}

fun log(task: Task, queue: TaskQueue, operation: String) =
    logTask(task = task, queue = queue, operation = operation)

private fun logTask(task: Task, queue: TaskQueue, operation: String) {
    TaskRunner.logger.fine("${queue.name} ${String.format("%-22s", operation)}: ${task.name}")
}
