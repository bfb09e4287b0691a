package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging smoke", priority = 30, blocking = true)
public class DodgeSmokeTask extends WardenTaskBase {

    // The cloud graphic the warden tasks know (WardenTask's cloud, GraphicsTracker's other graphic)
    private static final int SMOKE_GRAPHIC_ID = 2251;

    @Inject
    protected DodgeSmokeTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        Set<WorldPoint> smokeTiles = client.getGraphicsObjects().stream()
                .filter(graphic -> graphic.getId() == SMOKE_GRAPHIC_ID)
                .map(graphic -> WorldPoint.fromLocal(client, graphic.getLocation()))
                .collect(Collectors.toSet());
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (!smokeTiles.contains(playerLocation)) {
            return false;
        }

        // Closest walkable tile without smoke
        WorldPoint safeTile = playerLocation.toWorldArea().offset(2).toWorldPointList().stream()
                .filter(tile -> !smokeTiles.contains(tile))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(playerLocation)))
                .orElse(null);
        if (safeTile == null) {
            return false;
        }

        Movement.setDestination(safeTile);
        return true;
    }
}
