// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import java.awt.Polygon;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

// One class for every tile object; getKind() is "game", "ground" or "wall". Only a "ground" one (Ground) is a GroundObject.
public class SimObject implements GameObject
{
    public static class Ground extends SimObject implements GroundObject
    {
        public Ground(int id, String name, int x, int y, int plane)
        {
            super(id, name, x, y, plane, "ground");
        }
    }

    private final int id;
    private final String name;
    private int x;
    private int y;
    private int plane;
    private final String kind;
    private String[] actions = new String[0];

    public SimObject(int id, String name, int x, int y, int plane, String kind)
    {
        this.id = id;
        this.name = name;
        this.kind = kind;
        setLocation(x, y, plane);
    }

    public String getKind()
    {
        return kind;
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
        return new WorldPoint(x, y, plane);
    }

    public void setLocation(int x, int y, int plane)
    {
        this.x = x;
        this.y = y;
        this.plane = plane;
    }

    @Override
    public LocalPoint getLocalLocation()
    {
        return LocalPoint.fromWorld(World.get(), getWorldLocation());
    }

    @Override
    public WorldArea getWorldArea()
    {
        return getWorldLocation().toWorldArea();
    }

    @Override
    public Polygon getCanvasTilePoly()
    {
        return Perspective.getCanvasTilePoly(World.get(), getLocalLocation());
    }

    @Override
    public int getOrientation()
    {
        // Always 0 here; RuneLite gives the object's own orientation.
        return 0;
    }

    public void setActions(String... actions)
    {
        this.actions = actions;
    }

    @Override
    public boolean hasAction(String... wanted)
    {
        return World.choose(actions, wanted) != null;
    }

    @Override
    public void interact(String... wanted)
    {
        World.get().interact(this, actions, wanted);
    }

    @Override
    public String toString()
    {
        return "object " + name + " (" + id + ") at " + getWorldLocation();
    }
}
