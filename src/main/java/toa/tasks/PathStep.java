/*
 * Ties four marker object ids to fixed region tiles on plane 0. forObjectId() finds a step by
 * linear scan, and toWorldPoint() maps its tile into the loaded instance; both return null rather
 * than throwing.
 */
package toa.tasks;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;

// A step of the memory path in the Akkha room (region 14676): the object that marks it and its tile in the region
public enum PathStep {
    NORTH_WEST(90101, 26, 38),
    NORTH_EAST(90102, 38, 38),
    SOUTH_EAST(90103, 38, 26),
    SOUTH_WEST(90104, 26, 26);

    private static final int REGION_ID = 14676;

    private final int objectId;
    private final RegionPoint point;

    PathStep(int objectId, int x, int y) {
        this.objectId = objectId;
        // The RegionPoint is built once per constant; the instance conversion runs on every call.
        this.point = new RegionPoint(x, y, 0, REGION_ID);
    }

    // The step marked by the object, or null when the object marks none
    public static PathStep forObjectId(int objectId) {
        for (PathStep step : values()) {
            if (step.objectId == objectId) {
                return step;
            }
        }
        return null;
    }

    // The step's tile in the loaded instance, or null when the region is not loaded
    public WorldPoint toWorldPoint(Client client) {
        return WorldPoint.toLocalInstance(client, point.toWorld()).stream()
                .findFirst()
                .orElse(null);
    }
}
