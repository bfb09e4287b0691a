/*
 * A blocking, priority-50 task that, while isNpcAnimating() holds, gathers the world tiles of
 * every graphic the tracker currently holds and steps to a tile outside them. When no animation is
 * playing it returns false at once.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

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
        // Every tracked graphic counts. No id filter is applied here, so the tracker alone decides
        // which graphics are listed.
        Set<WorldPoint> floorTiles = graphicsTracker.getGraphics().stream()
                .map(graphic -> WorldPoint.fromLocal(client, graphic.getLocation()))
                .collect(Collectors.toSet());
        return stepToSafeTile(tile -> !floorTiles.contains(tile));
    }
}
