// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.coords;

import gg.normetro.client.world.World;
import net.runelite.api.Client;

// Scene coordinates * 128 + 64 (the tile centre); the scene base is World.getBaseX/getBaseY.
public class LocalPoint
{
    private final int x;
    private final int y;

    public LocalPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public static LocalPoint fromWorld(Client client, WorldPoint point)
    {
        if (point == null || point.getPlane() != client.getPlane())
        {
            return null;
        }
        // Only the plane is checked; RuneLite also returns null outside the loaded scene.
        return new LocalPoint((point.getX() - World.get().getBaseX()) * 128 + 64, (point.getY() - World.get().getBaseY()) * 128 + 64);
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getSceneX()
    {
        return x >> 7;
    }

    public int getSceneY()
    {
        return y >> 7;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof LocalPoint && ((LocalPoint) o).x == x && ((LocalPoint) o).y == y;
    }

    @Override
    public int hashCode()
    {
        return x * 31 + y;
    }
}
