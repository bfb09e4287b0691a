package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.util.Collection;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

// Base of the Akkha room tasks: room check, then the main action; the gear is swapped when the action acted
public abstract class AkkhaTaskBase extends BaseTask
{
    private static final int REGION_ID = 14676;
    private static final int AKKHA_ID = 11805;

    protected AkkhaTaskBase(Client client, TaskContext taskContext, TOAConfig config)
    {
        super(client, taskContext, config);
    }

    @Override
    public int getRegionId()
    {
        return REGION_ID;
    }

    // The room's origin tile
    public static class Layout
    {
        private final RegionPoint origin;

        Layout(RegionPoint origin)
        {
            this.origin = origin;
        }

        public WorldPoint getOrigin(Client client)
        {
            return WorldPoint.toLocalInstance(client, origin.toWorld()).stream().findFirst().orElse(null);
        }
    }

    public Layout getLayout()
    {
        return new Layout(new RegionPoint(32, 32, 0, REGION_ID));
    }

    // A plain route around the room's origin, crossing it as a figure eight; the player attacks from each tile
    public ButterflyRoute getRoute()
    {
        List<Point> path = List.of(new Point(30, 34), new Point(34, 30), new Point(34, 34), new Point(30, 30));
        return new ButterflyRoute(path, path);
    }

    public PathStep getNextStep()
    {
        TileObject marker = TileObjects.getNearest(it -> PathStep.forObjectId(it.getId()) != null);
        return marker == null ? null : PathStep.forObjectId(marker.getId());
    }

    public NPC getAkkha()
    {
        return NPCs.getNearest(AKKHA_ID);
    }

    public NPC findTarget()
    {
        return getAkkha();
    }

    public boolean hasTarget(NPC npc)
    {
        return npc != null && !npc.isDead();
    }

    public Collection<NPC> getShadows()
    {
        return NPCs.getAll(it -> it.getName() != null && it.getName().contains("Shadow"));
    }

    public boolean isAttackable(NPC npc)
    {
        return hasTarget(npc) && Reachable.isInteractable(npc);
    }

    @Override
    public boolean isReady()
    {
        return getAkkha() != null;
    }

    public boolean shouldWait()
    {
        return Players.getLocal().isMoving();
    }

    public boolean isBusy()
    {
        return Players.getLocal().isAnimating();
    }

    public void stepBack()
    {
        Movement.setDestination(Players.getLocal().getWorldLocation());
    }
}
