// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;
import net.runelite.api.Locatable;

public class WorldArea
{
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int plane;

    public WorldArea(int x, int y, int width, int height, int plane)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.plane = plane;
    }

    public int getX()
    {
        return x;
    }

    public int getWidth()
    {
        return width;
    }

    public WorldPoint getCenter()
    {
        return new WorldPoint(x + width / 2, y + height / 2, plane);
    }

    public boolean contains(WorldPoint p)
    {
        return p.getPlane() == plane && p.getX() >= x && p.getX() < x + width && p.getY() >= y && p.getY() < y + height;
    }

    public boolean contains(Locatable l)
    {
        return contains(l.getWorldLocation());
    }

    public int distanceTo2D(WorldPoint p)
    {
        int dx = Math.max(0, Math.max(x - p.getX(), p.getX() - (x + width - 1)));
        int dy = Math.max(0, Math.max(y - p.getY(), p.getY() - (y + height - 1)));
        return Math.max(dx, dy);
    }

    public int distanceTo(Locatable l)
    {
        WorldPoint p = l.getWorldLocation();
        return p.getPlane() != plane ? Integer.MAX_VALUE : distanceTo2D(p);
    }

    // Next to the area on a side (not a corner), outside it.
    public boolean isInMeleeDistance(WorldPoint p)
    {
        if (p.getPlane() != plane || contains(p))
        {
            return false;
        }
        boolean inX = p.getX() >= x && p.getX() < x + width;
        boolean inY = p.getY() >= y && p.getY() < y + height;
        return (inX && (p.getY() == y - 1 || p.getY() == y + height)) || (inY && (p.getX() == x - 1 || p.getX() == x + width));
    }

    public WorldArea offset(int d)
    {
        return new WorldArea(x - d, y - d, width + 2 * d, height + 2 * d, plane);
    }

    public List<WorldPoint> toWorldPointList()
    {
        List<WorldPoint> list = new ArrayList<>();
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                list.add(new WorldPoint(x + i, y + j, plane));
            }
        }
        return list;
    }
}
