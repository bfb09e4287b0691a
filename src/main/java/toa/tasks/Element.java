/*
 * Four constants with no fields or methods attached.
 */
package toa.tasks;

public enum Element {
    DEATH,
    FIRE,
    AIR,
    LIGHTNING
}
