package task.queue

import okhttp3.internal.concurrent.TaskQueue

/**
 * A named task that can be associated with a single [TaskQueue].
 */
abstract class Task(
    val name: String,
    enabled: Boolean = true
) {
    val isEnabled: Boolean = enabled

    abstract fun nextExecutionTime(): Long

    /**
     * Time recorded for the task's next execution; -1 until set.
     */
    var scheduledTime: Long = -1

    /**
     * The queue this task is associated with, or null if it is not associated with any queue.
     */
    var queue: TaskQueue? = null
        get() = field
        /**
         * Only initQueue assigns this, and nothing here clears it.
         */
        private set

    /**
     * Associates this task with [queue].
     *
     * Throws an IllegalStateException if the task is already associated with a different queue.
     * @param queue the task should run in.
     */
    fun initQueue(queue: TaskQueue) {
        val current = this.queue

        if (current == null) {
            this.queue = queue
        } else {
            // Identity check: passing the same queue again is a no-op, while a distinct but equal
            // queue still throws.
            if (current !== queue) {
                throw IllegalStateException("task is in multiple queues")
            }
        }
    }

    override fun toString(): String {
        return name
    }
}
