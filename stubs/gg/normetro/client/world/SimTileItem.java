// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;

public class SimTileItem implements TileItem
{
    private final int id;
    private final String name;
    private final WorldPoint location;
    private boolean tradable = true;

    public SimTileItem(int id, String name, int x, int y, int plane)
    {
        this.id = id;
        this.name = name;
        this.location = new WorldPoint(x, y, plane);
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public WorldPoint getWorldLocation()
    {
        return location;
    }

    @Override
    public boolean isTradable()
    {
        return tradable;
    }

    public void setTradable(boolean tradable)
    {
        this.tradable = tradable;
    }

    @Override
    public void interact(String... wanted)
    {
        World.get().interact(this, new String[] {"Take"}, wanted);
    }

    @Override
    public String toString()
    {
        return "ground item " + name + " (" + id + ") at " + location;
    }
}
