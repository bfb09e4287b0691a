package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging wave", priority = 150, blocking = true)
public class DodgeWaveTask extends BossTaskBase {
    @Override
    public boolean runPhaseLogic() {
        Player player = Players.getLocal();
        List <NPC> npcs = getNpcs();
        List <TileObject> objects = getTileObjects();

        NPC obelisk;
        if (allNpcsOrientated()) {
            obelisk = npcs.stream()
                    .filter(npc -> npc.getWorldY() <= player.getWorldY())
                    .min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceTo2D(player.getWorldLocation())))
                    .orElse(null);
        } else {
            obelisk = npcs.stream()
                    .filter(npc -> npc.getWorldY() >= player.getWorldY())
                    .min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceTo2D(player.getWorldLocation())))
                    .orElse(null);
        }

        if (obelisk == null) {
            // no npc found on the relevant side of the player
            if (distanceToWaveArea(Players.getLocal().getWorldLocation()) > 7) {
                // walk back to the wave area
                moveAvoidingObjects(toWorldPoint(waveArea), wp -> !isObjectAt(objects, wp));
                return true;
            } else {
                // already near the wave area
                return false;
            }
        }

        // npcs on the same Y as the obelisk
        List <NPC> sameRowNpcs = npcs.stream()
                .filter(npc -> npc.getWorldY() == obelisk.getWorldY())
                .collect(Collectors.toList());
        WorldArea waneObeliskArea = getNearestNpc()
                .getWorldArea();
        int x = waneObeliskArea.getX() + waneObeliskArea.getWidth();

        if (sameRowNpcs.stream().noneMatch(npc -> npc.getWorldX() == player.getWorldX())) {
            // not on the same x as any of them
            return Math.abs(x - player.getWorldX()) > 8;
        }

        RegionState.setNpcs(sameRowNpcs);

        // get dy, which way we want to move
        int dy;
        if (allNpcsOrientated()) {
            // if higher need positive
            dy = 1;
        } else {
            // if lower need negative
            dy = -1;
        }

        if (obelisk.distanceTo(player) > 3) {
            WorldPoint playerPos = Players.getLocal().getWorldLocation();
            // check the tiles in our column
            if (playerPos.toWorldArea().offset(1).toWorldPointList().stream()
                    .filter(wp -> wp.getWorldX() == playerPos.getWorldX())
                    .allMatch(wp -> isSafeSpot(wp) && distanceToWaveArea(wp) <= 7)) {
                return false;
            }

            // look for the nearest valid tile around the wave area
            WorldPoint nearestValidTile = toWorldPoint(waveArea)
                    .toWorldArea()
                    .offset(6)
                    .toWorldPointList()
                    .stream()
                    .filter(wp -> distanceToWaveArea(wp) <= 6)
                    .filter(wp -> {
                        if (allNpcsOrientated()) {
                            return wp.getWorldY() > obelisk.getWorldY();
                        } else {
                            return wp.getWorldY() < obelisk.getWorldY();
                        }
                    })
                    .filter(wp -> wp.toWorldArea()
                            .offset(1)
                            .toWorldPointList()
                            .stream()
                            .filter(wp2 -> wp2.getWorldX() == wp.getWorldX())
                            .noneMatch(wp2 -> isObjectAt(objects, wp2))
                    )
                    .filter(wp -> wp.toWorldArea()
                            .offset(1)
                            .toWorldPointList()
                            .stream()
                            .filter(wp2 -> wp2.getWorldX() == wp.getWorldX())
                            .allMatch(Reachable::isWalkable)
                    )
                    .filter(this::isSafeSpot)
                    .filter(Reachable::isWalkable)
                    .min(Comparator.comparingInt(wp -> wp.distanceTo(player)))
                    .orElse(null);

            if (nearestValidTile == null) {
                return false;
            } else {
                RegionState.setDestination(nearestValidTile);
                if (!nearestValidTile.equals(playerPos)) {
                    moveAvoidingObjects(nearestValidTile, wp -> !isObjectAt(objects, wp));
                    return true;
                }
                return false;
            }
        }

        if (obelisk.distanceTo(player) > 1) {
            return false;
        }

        if (!player.isMoving()) {
            // need to move!
            Movement.walkTo(player.getWorldLocation().dy(dy));
        } else {
            // already moving, walk two tiles the other way
            Movement.walkTo(player.getWorldLocation().dy(dy * -2));
        }

        return true;
    }

    @Inject
    protected DodgeWaveTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config, BossPhase.WAVE);
    }

    private int distanceToWaveArea(WorldPoint point) {
        return point.distanceTo(toWorldPoint(waveArea));
    }

    private boolean allNpcsOrientated() {
        return getNpcs().stream()
                .noneMatch(npc -> npc.getOrientation() == 0);
    }

    private static final RegionPoint waveArea;

    static {
        waveArea = new RegionPoint(27, 33, 0, 15700);
    }
}
