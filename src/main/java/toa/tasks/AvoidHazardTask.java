package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Avoiding hazard", blocking = true, priority = 75)
public class AvoidHazardTask extends ApmekenPuzzleTaskBase {

    // The graphic a pillar or vent hazard shows (PillarVentTask reads the same one)
    private static final int HAZARD_GRAPHIC_ID = 2134;

    @Inject
    protected AvoidHazardTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean runPhaseLogic() {
        Set<WorldPoint> hazardTiles = client.getGraphicsObjects().stream()
                .filter(graphic -> graphic.getId() == HAZARD_GRAPHIC_ID)
                .map(graphic -> WorldPoint.fromLocal(client, graphic.getLocation()))
                .collect(Collectors.toSet());
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (!hazardTiles.contains(playerLocation)) {
            return false;
        }

        // Closest walkable free tile that no hazard graphic covers
        WorldPoint safeTile = findSafeTile(playerLocation, tile -> !hazardTiles.contains(tile) && !hasObjectAt(tile));
        if (safeTile == null) {
            return false;
        }

        moveTo(safeTile);
        return true;
    }
}
