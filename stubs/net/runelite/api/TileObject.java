// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import java.awt.Polygon;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface TileObject extends Locatable
{
    int getId();

    String getName();

    LocalPoint getLocalLocation();

    Polygon getCanvasTilePoly();

    boolean hasAction(String... actions);

    void interact(String... actions);

    default int distanceTo(WorldPoint point)
    {
        return getWorldLocation().distanceTo(point);
    }
}
