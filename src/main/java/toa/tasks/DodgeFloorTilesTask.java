package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging floor tiles", priority = 105, blocking = true)
public class DodgeFloorTilesTask extends AbstractToaTask
{
    private static int[] intConstants4;
    private static final int markerId;
    private static final List<Integer> targetIds;
    static {
        initIntConstants4();
        markerId = intConstants4[6];
        targetIds = List.of(intConstants4[7]);
    }

    @Inject
    protected DodgeFloorTilesTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean runPhaseLogic()
    {
        if (config.redX())
        {
            return intConstants4[0] != 0;
        }

        List<WorldPoint> tilesToAvoid = new ArrayList<>();
        AtomicReference<LocalPoint> marker = new AtomicReference<>(null);

        client.getGraphicsObjects().forEach(go ->
        {
            if (isNonZero(targetIds.contains(go.getId()) ? 1 : 0))
            {
                tilesToAvoid.add(WorldPoint.fromLocal(client, go.getLocation()));
            }
            if (isEqual(go.getId(), markerId))
            {
                marker.set(go.getLocation());
            }
        });

        if (isZero(tilesToAvoid.isEmpty() ? 1 : 0) && !isNull17(marker.get()))
        {
            WorldPoint markerPoint = WorldPoint.fromLocal(client, marker.get());

            // Closest walkable tile four steps away from the marker that is not about to be hit
            WorldPoint target = Stream.of(markerPoint.dx(intConstants4[1]), markerPoint.dx(intConstants4[3]), markerPoint.dy(intConstants4[1]), markerPoint.dy(intConstants4[3]))
                .filter(w -> isZero(tilesToAvoid.contains(w) ? 1 : 0))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(w -> w.distanceTo(Players.getLocal())))
                .orElse(null);

            if (isNull17(target))
            {
                return intConstants4[0] != 0;
            }

            Movement.setDestination(target);
            return intConstants4[2] != 0;
        }

        return intConstants4[0] != 0;
    }

    private static boolean isNull17(Object obj) { return obj == null; }

    private static boolean isZero(int c) { return c == 0; }

    private static boolean isNonZero(int b) { return b != 0; }

    private static boolean isEqual(int a, int b) { return a == b; }

    private static void initIntConstants4() {
        intConstants4 = new int[8];
        intConstants4[0] = (0xa2 ^ 0x98) & ~(0x38 ^ 2);
        intConstants4[1] = 0x42 ^ 0x62 ^ (0x2d ^ 9);
        intConstants4[2] = " ".length();
        intConstants4[3] = -(0x28 ^ 0x2c);
        intConstants4[4] = "  ".length();
        intConstants4[5] = "   ".length();
        intConstants4[6] = ~0x2017 & 0x25bf;
        intConstants4[7] = ~0x540 & 0xd7f;
    }
}
