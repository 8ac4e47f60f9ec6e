package app.reminder

/** The app's name, shown in the rate prompt. */
object AppNameHolder {
    /**
     * Held only in memory, so every new process starts from the default again.
     */
    var appName: String = ""
}
