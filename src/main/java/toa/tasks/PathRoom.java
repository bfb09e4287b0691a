/*
 * Maps four path constants to fixed object ids, read through getObjectId().
 */
package toa.tasks;

// The four paths of the raid, by the entrance object the Nexus holds for each
public enum PathRoom {
    APMEKEN(90201),
    CRONDIS(90202),
    SCABARAS(90203),
    HET(90204);

    private final int objectId;

    PathRoom(int objectId) {
        this.objectId = objectId;
    }

    public int getObjectId() {
        return objectId;
    }
}
