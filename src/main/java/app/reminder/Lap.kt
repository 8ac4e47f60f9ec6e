package app.reminder

/** One stopwatch round: its number, its own time and the total time when it ended. */
data class Lap(val number: Int, val roundTime: String, val totalTime: String)
