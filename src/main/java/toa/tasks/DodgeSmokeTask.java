/*
 * Each time it runs, collects the tiles under every current graphics object with the smoke id and
 * steps to a tile outside that set. Unlike the fire task, it reads the client directly and keeps
 * no state between runs.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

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
        // Locations are converted from local to world so they compare with the world tiles that
        // stepToSafeTile tests. With no smoke the set is empty and every tile passes.
        Set<WorldPoint> smokeTiles = client.getGraphicsObjects().stream()
                .filter(graphic -> graphic.getId() == SMOKE_GRAPHIC_ID)
                .map(graphic -> WorldPoint.fromLocal(client, graphic.getLocation()))
                .collect(Collectors.toSet());
        return stepToSafeTile(tile -> !smokeTiles.contains(tile));
    }
}
