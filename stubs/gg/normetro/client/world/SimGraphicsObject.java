// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.GraphicsObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public class SimGraphicsObject implements GraphicsObject
{
    private final int id;
    private final WorldPoint location;
    private int frame;
    private int end = Integer.MAX_VALUE;

    public SimGraphicsObject(int id, int x, int y, int plane)
    {
        this.id = id;
        this.location = new WorldPoint(x, y, plane);
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public int getFrame()
    {
        return frame;
    }

    public void setFrame(int frame)
    {
        this.frame = frame;
    }

    // The last tick it is in the world
    public int getEnd()
    {
        return end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    @Override
    public LocalPoint getLocation()
    {
        return LocalPoint.fromWorld(World.get(), location);
    }
}
