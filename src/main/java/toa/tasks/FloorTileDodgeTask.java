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

@TaskDesc(name = "Dodging floor tiles", priority = 50, blocking = true)
public class FloorTileDodgeTask extends WardenTask {

    private final GraphicsTracker graphicsTracker;

    @Inject
    protected FloorTileDodgeTask(Client client, TaskContext ctx, TOAConfig config, GraphicsTracker graphicsTracker) {
        super(client, ctx, config);
        this.graphicsTracker = graphicsTracker;
    }

    @Override
    public boolean execute() {
        // The floor graphics (2220-2223) are gathered while the warden plays its floor animation
        if (!isNpcAnimating()) {
            return false;
        }
        Set<WorldPoint> floorTiles = graphicsTracker.getGraphics().stream()
                .map(graphic -> WorldPoint.fromLocal(client, graphic.getLocation()))
                .collect(Collectors.toSet());
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (!floorTiles.contains(playerLocation)) {
            return false;
        }

        // Closest walkable tile that no floor graphic marks
        WorldPoint safeTile = playerLocation.toWorldArea().offset(2).toWorldPointList().stream()
                .filter(tile -> !floorTiles.contains(tile))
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
