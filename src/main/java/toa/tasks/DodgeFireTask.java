package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging fire", priority = 30, blocking = true)
public class DodgeFireTask extends WardenTaskBase {

    private final GraphicsTracker graphicsTracker;

    @Inject
    protected DodgeFireTask(Client client, TaskContext taskContext, TOAConfig config, GraphicsTracker graphicsTracker) {
        super(client, taskContext, config);
        this.graphicsTracker = graphicsTracker;
    }

    @Override
    public boolean execute() {
        // Tiles where the tracked spawn graphic landed in the last 8 ticks
        Set<WorldPoint> fireTiles = graphicsTracker.getSpawnTicks().keySet();
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (!fireTiles.contains(playerLocation)) {
            return false;
        }

        // Closest walkable tile without fire
        WorldPoint safeTile = playerLocation.toWorldArea().offset(2).toWorldPointList().stream()
                .filter(tile -> !fireTiles.contains(tile))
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
