// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.coords;

import gg.normetro.client.world.World;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.runelite.api.Client;
import net.runelite.api.Locatable;

public class WorldPoint implements Locatable
{
    private final int x;
    private final int y;
    private final int plane;

    public WorldPoint(int x, int y, int plane)
    {
        this.x = x;
        this.y = y;
        this.plane = plane;
    }

    public static WorldPoint fromLocal(Client client, LocalPoint local)
    {
        return fromScene(client, local.getSceneX(), local.getSceneY(), client.getPlane());
    }

    public static WorldPoint fromLocalInstance(Client client, LocalPoint local)
    {
        // Same as fromLocal here; in an instanced region RuneLite maps the point back to its
        // template world location.
        return fromLocal(client, local);
    }

    public static WorldPoint fromScene(Client client, int x, int y, int plane)
    {
        return new WorldPoint(World.get().getBaseX() + x, World.get().getBaseY() + y, plane);
    }

    public static Collection<WorldPoint> toLocalInstance(Client client, WorldPoint point)
    {
        // Always just the point here; in an instance RuneLite returns every instance copy of a
        // template point.
        return List.of(point);
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getPlane()
    {
        return plane;
    }

    @Override
    public WorldPoint getWorldLocation()
    {
        return this;
    }

    public int getRegionID()
    {
        return ((x >> 6) << 8) | (y >> 6);
    }

    public WorldPoint dx(int d)
    {
        return new WorldPoint(x + d, y, plane);
    }

    public WorldPoint dy(int d)
    {
        return new WorldPoint(x, y + d, plane);
    }

    public WorldArea toWorldArea()
    {
        return new WorldArea(x, y, 1, 1, plane);
    }

    // The area around the point, size tiles out on every side.
    public WorldArea createWorldArea(int size)
    {
        return toWorldArea().offset(size);
    }

    public WorldArea createWorldArea(int width, int height)
    {
        return new WorldArea(x, y, width, height, plane);
    }

    public int distanceTo(WorldPoint other)
    {
        return other.plane != plane ? Integer.MAX_VALUE : distanceTo2D(other);
    }

    public int distanceTo(Locatable other)
    {
        return distanceTo(other.getWorldLocation());
    }

    public int distanceTo2D(WorldPoint other)
    {
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }

    public float distanceTo2DHypotenuse(WorldPoint other)
    {
        return (float) Math.hypot(other.x - x, other.y - y);
    }

    public double distanceToHypotenuse(WorldPoint other)
    {
        return other.plane != plane ? Double.MAX_VALUE : Math.hypot(other.x - x, other.y - y);
    }

    public boolean isInScene(Client client)
    {
        int sx = x - World.get().getBaseX();
        int sy = y - World.get().getBaseY();
        return plane == client.getPlane() && sx >= 0 && sy >= 0 && sx < 104 && sy < 104;
    }

    // A straight step path (diagonal first), without the start tile.
    public List<WorldPoint> pathTo(Client client, WorldPoint to)
    {
        List<WorldPoint> path = new ArrayList<>();
        int cx = x;
        int cy = y;
        while (cx != to.x || cy != to.y)
        {
            cx += Integer.signum(to.x - cx);
            cy += Integer.signum(to.y - cy);
            path.add(new WorldPoint(cx, cy, plane));
        }
        return path;
    }

    public int distanceToPath(Client client, WorldPoint to)
    {
        return to.plane != plane ? Integer.MAX_VALUE : pathTo(client, to).size();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof WorldPoint && ((WorldPoint) o).x == x && ((WorldPoint) o).y == y && ((WorldPoint) o).plane == plane;
    }

    @Override
    public int hashCode()
    {
        return (x * 31 + y) * 31 + plane;
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ", " + plane + ")";
    }
}
