// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.Actor;
import net.runelite.api.Projectile;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public class SimProjectile implements Projectile
{
    private final int id;
    private final WorldPoint target;
    private final int endCycle;
    private Actor interacting;

    public SimProjectile(int id, int x, int y, int plane, int endCycle)
    {
        this.id = id;
        this.target = new WorldPoint(x, y, plane);
        this.endCycle = endCycle;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public int getEndCycle()
    {
        return endCycle;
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
    public LocalPoint getTarget()
    {
        return LocalPoint.fromWorld(World.get(), target);
    }
}
