/*
 * Answers region questions about the local player and the loaded map. It reports whether a region
 * id is loaded and gives the player's region id, mapping instance coordinates back to their
 * template location. It also finds the nearest instance copy of a template point on the player's
 * plane.
 */
package toa.tasks;

import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@Singleton
public class RegionHelper {
    @Inject
    private Client client;

    public boolean hasMapRegion(int region) {
        int[] regions = client.getMapRegions();

        // This is a linear scan of the loaded region ids, and a match at any position returns
        // true.
        for (int loadedRegion : regions) {
            if (loadedRegion == region) {
                return true;
            }
        }
        return false;
    }

    public int getRegionId() {
        var pos = client.getLocalPlayer().getWorldLocation();
        var localPos = client.getLocalPlayer().getLocalLocation();
        int id;
        // Inside an instance the world location holds instance coordinates, so the local location
        // is converted through fromLocalInstance to get the template region id.
        if (client.isInInstancedRegion()) {
            id = WorldPoint.fromLocalInstance(client, localPos).getRegionID();
        } else {
            id = pos.getRegionID();
        }
        return id;
    }

    public boolean isInRegion(int region) {
        return getRegionId() == region;
    }

    // Closest instance copy of the point on the current plane, or null if none.
    public WorldPoint findNearestPoint(RegionPoint regionPoint) {
        Client client = Static.getClient();

        // One template point can map to several instance copies. The copies are narrowed to the
        // current plane, and the one closest to the local player is kept.
        return WorldPoint.toLocalInstance(client, regionPoint.toWorld()).stream()
                .filter(it -> it.getPlane() == client.getPlane())
                .min(Comparator.comparingInt(it -> it.distanceTo(Players.getLocal())))
                .orElse(null);
    }
}
