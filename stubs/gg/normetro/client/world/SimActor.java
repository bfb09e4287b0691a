// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import java.awt.Shape;
import net.runelite.api.Actor;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

public abstract class SimActor implements Actor
{
    protected final int id;
    protected String name;
    private int x;
    private int y;
    private int plane;
    private int animation = -1;
    private int poseAnimation = -1;
    private boolean moving;
    private int size = 1;
    private int graphic = -1;
    private int healthRatio = -1;
    private int healthScale = -1;
    private boolean dead;
    private Actor interacting;
    private int orientation;
    private String[] actions = new String[0];

    protected SimActor(int id, String name, int x, int y, int plane)
    {
        this.id = id;
        this.name = name;
        setLocation(x, y, plane);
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

    public void setName(String name)
    {
        this.name = name;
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
        return getWorldLocation().createWorldArea(size, size);
    }

    // Tiles a side; the area starts at its location
    public void setSize(int size)
    {
        this.size = size;
    }

    // The square of the tile it stands on.
    @Override
    public Shape getConvexHull()
    {
        return Perspective.getCanvasTilePoly(World.get(), getLocalLocation());
    }

    @Override
    public int getAnimation()
    {
        return animation;
    }

    public void setAnimation(int animation)
    {
        this.animation = animation;
    }

    @Override
    public boolean isAnimating()
    {
        return animation != -1;
    }

    @Override
    public int getPoseAnimation()
    {
        return poseAnimation;
    }

    public void setPoseAnimation(int poseAnimation)
    {
        this.poseAnimation = poseAnimation;
    }

    @Override
    public int getGraphic()
    {
        return graphic;
    }

    public void setGraphic(int graphic)
    {
        this.graphic = graphic;
    }

    @Override
    public boolean hasSpotAnim(int id)
    {
        // Only one graphic is kept here, so this is true for that id alone, whereas RuneLite
        // checks every spot animation on the actor.
        return graphic == id;
    }

    @Override
    public int getHealthRatio()
    {
        return healthRatio;
    }

    @Override
    public int getHealthScale()
    {
        return healthScale;
    }

    public void setHealth(int ratio, int scale)
    {
        healthRatio = ratio;
        healthScale = scale;
    }

    @Override
    public boolean isDead()
    {
        return dead;
    }

    public void setDead(boolean dead)
    {
        this.dead = dead;
    }

    @Override
    public boolean isMoving()
    {
        return moving;
    }

    public void setMoving(boolean moving)
    {
        this.moving = moving;
    }

    @Override
    public Actor getInteracting()
    {
        return interacting;
    }

    public void setInteracting(Actor interacting)
    {
        this.interacting = interacting;
    }

    @Override
    public int getOrientation()
    {
        return orientation;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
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
}
