// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;

// A view of the world's objects on one tile.
public class SimTile implements Tile
{
    private final WorldPoint point;

    public SimTile(int x, int y, int plane)
    {
        point = new WorldPoint(x, y, plane);
    }

    @Override
    public GameObject[] getGameObjects()
    {
        // Holds no null entries, unlike RuneLite, whose fixed-size array leaves empty slots null.
        return World.get().getObjects().stream().filter(o -> o.getKind().equals("game") && o.getWorldLocation().equals(point)).toArray(GameObject[]::new);
    }

    @Override
    public GroundObject getGroundObject()
    {
        return World.get().getObjects().stream().filter(o -> o instanceof GroundObject && o.getWorldLocation().equals(point)).map(GroundObject.class::cast).findFirst().orElse(null);
    }
}
