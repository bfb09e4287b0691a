package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ba-ba boulder", priority = 101)
public class DodgeBaBaBoulderTask extends WardenTask {

    @Inject
    protected DodgeBaBaBoulderTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean execute() {
        if (Players.getLocal().isMoving()) {
            return false;
        }

        if (isInDanger()) {
            return false;
        }

        Set<WorldPoint> tiles = getCloudTiles(8);
        if (tiles.isEmpty()) {
            return false;
        }

        WorldPoint local = Players.getLocal().getWorldLocation();
        if (!tiles.contains(local)) {
            return false;
        }

        if (Players.getLocal().isMoving()) {
            return false;
        }

        WorldPoint next = Stream.of(local.dy(1)).filter(Reachable::isWalkable).findFirst().orElse(null);
        if (next == null) {
            return false;
        }

        Movement.setDestination(next);
        return true;
    }
}
