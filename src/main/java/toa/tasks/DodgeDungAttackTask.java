package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Iterator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.Movement;

/**
 * Task to dodge dung attacks.
 */
@TaskDesc(
    name = "Dodging dung attack",
    priority = 8,
    blocking = true
)
public class DodgeDungAttackTask extends SwarmTask
{
    private static int[] numbers;
    private static final int dungId;

    static
    {
        initNumbers();
        dungId = numbers[2];
    }

    @Inject
    protected DodgeDungAttackTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    private static boolean isTrue(int value)
    {
        return value != 0;
    }

    private static void initNumbers()
    {
        numbers = new int[3];
        numbers[0] = (0x83 ^ 0x92) & ~(0xb7 ^ 0xa6);

        numbers[1] = " ".length();
        numbers[2] = -(~0x3087 & 0x7abf) & (~0x408 & 0xffff);
    }

    private int sumObjectDistances(WorldPoint point)
    {
        double total = 0.0D;
        Iterator iterator = getTileObjects().iterator();
        while (isTrue(iterator.hasNext() ? 1 : 0))
        {
            TileObject to = (TileObject)iterator.next();

            total += to.getWorldLocation().distanceToHypotenuse(point);
        }
        return (int)total;
    }

    @Override
    protected boolean runPhaseLogic()
    {
        if (isFalse(hasSpotAnimation() ? 1 : 0))
        {
            return numbers[0] != 0;
        }
        WorldPoint bestPoint = findWalkableSpot();

        if (isNull(bestPoint)) {
            return numbers[0] != 0;
        }
        setInSwarm(numbers[1] != 0);
        Movement.setDestination(bestPoint);
        return numbers[1] != 0;
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }

    private static boolean isFalse(int value)
    {
        return value == 0;
    }
}
