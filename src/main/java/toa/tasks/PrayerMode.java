package toa.tasks;

/**
 * Three constants with no fields or methods attached.
 */
public enum PrayerMode {
    NONE,
    FLICK,
    TOGGLE
}
