package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;

@TaskDesc(name = "Moving to center", priority = 30)
public class MoveToCenterTask extends BossTaskBase
{
    private static final int MOVE_DISTANCE = 2;
    private static final RegionPoint centerPoint = new RegionPoint(25, 31, 0, 15700);

    @Inject
    protected MoveToCenterTask(Client client, TaskContext context, TOAConfig config)
    {
        super(client, context, config, BossPhase.ATTACK);
    }

    @Override
    public boolean runPhaseLogic()
    {
        if (isAttackPhase() && Combat.isSpecEnabled())
        {
            return false;
        }

        if (!getProjectileTiles().isEmpty())
        {
            return false;
        }

        WorldPoint local = Players.getLocal().getWorldLocation();
        WorldPoint target = WorldPoint.toLocalInstance(client, centerPoint.toWorld()).stream()
                .min(Comparator.comparingInt(point -> point.distanceTo2D(local)))
                .orElse(null);
        if (target == null)
        {
            return false;
        }

        // Already close to the center and not west of it
        if (target.distanceTo(local) <= MOVE_DISTANCE && local.getWorldX() >= target.getWorldX())
        {
            return false;
        }

        if (getBloodCloud() != null)
        {
            return false;
        }

        if (isObjectOn(target))
        {
            return false;
        }

        moveAvoidingObjects(target, this::isSafeSpot);

        return true;
    }
}
