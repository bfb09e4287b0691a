package toa.tasks;

/**
 * Two constants with no fields or methods attached.
 */
public enum HazardType {
    PILLARS,
    VENTS
}
