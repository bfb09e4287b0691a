/*
 * A blocking, priority-30 task that moves the player off any tile listed in the injected tracker's
 * spawn map. The tracker decides which tiles are listed and for how long. execute() returns
 * whatever stepToSafeTile reports.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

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
        // keySet() is a live view, so the filter reads the tracker's map as it stands each time a
        // tile is tested.
        return stepToSafeTile(tile -> !fireTiles.contains(tile));
    }
}
