package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ufos", priority = 100)
public class DodgeUfosTask extends ObeliskTask {
    @Inject
    protected DodgeUfosTask(Client client, TaskContext taskContext,
                            TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        final WorldPoint loc = Players.getLocal().getWorldLocation();

        if (TileObjects.getNearest(object -> obeliskObjectIds.contains(object.getId()) && ((GameObject) object).getWorldArea().contains(loc)) == null) {
            return false;
        }

        final WorldPoint dest = loc.createWorldArea(5)
                .toWorldPointList()
                .stream()
                .filter(p -> TileObjects.getNearest(object -> obeliskObjectIds.contains(object.getId()) && ((GameObject) object).getWorldArea().contains(p)) == null)
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(loc)))
                .orElse(null);

        if (dest == null) {
            return false;
        }

        Movement.setDestination(dest);
        return true;
    }

}
