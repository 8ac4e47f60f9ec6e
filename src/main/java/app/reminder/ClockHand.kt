package app.reminder

/**
 * Hand of the widget's analog clock; handAngle gives the hour hand 30 degrees a unit and the
 * minute hand 6.
 */
enum class ClockHand {
    /**
     * A value of 15 on Minute and of 3 on Hour both point at 90 degrees (15 × 6, 3 × 30).
     */
    Minute,
    Hour
}
