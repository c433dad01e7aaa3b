package app.tasks.config

/**
 * Settings of [app.tasks.PeriodicTask]: how often it runs, and how long it waits before the first
 * run. OneApplication schedules it with a 60-second interval.
 */
data class PeriodicConfig(
    val intervalSeconds: Long = 60L,
    val initialDelaySeconds: Long = intervalSeconds,
)
