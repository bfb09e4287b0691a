// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.coords;

import net.runelite.api.coords.WorldPoint;

// A point relative to the base of a map region.
public class RegionPoint
{
    private final int x;
    private final int y;
    private final int plane;
    private final int regionId;

    public RegionPoint(int x, int y, int plane, int regionId)
    {
        this.x = x;
        this.y = y;
        this.plane = plane;
        this.regionId = regionId;
    }

    public WorldPoint toWorld()
    {
        return new WorldPoint(((regionId >> 8) << 6) + x, ((regionId & 0xff) << 6) + y, plane);
    }
}
