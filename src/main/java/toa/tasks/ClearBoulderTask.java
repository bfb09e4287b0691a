package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Clearing boulder", priority = 150, blocking = true)
public class ClearBoulderTask extends BossTaskBase {

    private final SquireAutoTOA autoToa;

    @Inject
    protected ClearBoulderTask(Client client, TaskContext context,
                               TOAConfig config, SquireAutoTOA autoToa) {
        super(client, context, config);
        this.autoToa = autoToa;
    }

    private BoulderSolution solution;

    // Four tiles east of the boulder on its own row and on the rows above and below it
    private List<WorldPoint> getSurroundingPoints(NPC boulder) {
        var wp = boulder.getWorldLocation();
        var north = wp.getWorldLocation().dy(1);
        var south = wp.getWorldLocation().dy(-1);
        return List.of(
                wp.dx(1), wp.dx(2), wp.dx(3), wp.dx(4),
                north.dx(1), north.dx(2), north.dx(3), north.dx(4),
                south.dx(1), south.dx(2), south.dx(3), south.dx(4)
        );
    }

    private static final int NPC_ID_HIGH = 11745, NPC_ID_LOW = 11736, MINIBOSS_ID
            = 11735, SEARCH_DISTANCE = 7, INTERACT_DISTANCE = 3;

    private static String[] actions;

    // The three tiles east of the boulder
    private List<WorldPoint> getAdjacentPoints(NPC boulder) {
        var wp = boulder.getWorldLocation();
        return List.of(
                wp.dx(1), wp.dx(2), wp.dx(3)
        );
    }

    @Override
    public void reset() {
        autoToa.release();
        solution = null;
    }

    private BoulderSolution findBoulderSolution(int distance) {
        // 11737 is the boulder NPC id
        var boulders = NPCs.getAll(11737);
        if (boulders.isEmpty()) {
            return null;
        }

        var solutions = new ArrayList<BoulderSolution>();
        var minibosses = NPCs.getAll(MINIBOSS_ID);

        for (var b : boulders) {
            for (var p : getAdjacentPoints(b)) {
                if (!isObjectOn(p)) {
                    solutions.add(new BoulderSolution(b, null, b.getWorldLocation(), false, false));
                }
            }

            var closestMiniboss = minibosses.stream()
                    .filter(n -> n.getWorldLocation().distanceTo(b) <= distance)
                    .filter(n -> n.getWorldY() == b.getWorldY() || n.getWorldX() == b.getWorldX())
                    .min(Comparator.comparingInt(n -> n.distanceTo(Players.getLocal())))
                    .orElse(null);
            if (closestMiniboss != null) {
                var s = new BoulderSolution(b, closestMiniboss, b.getWorldLocation(), false, false);
                if (!isObjectOn(s.getJugDestination())) {
                    solutions.add(s);
                }
            }
        }

        for (var b : boulders) {
            var closestMiniboss = minibosses.stream()
                    .filter(n -> n.getWorldLocation().distanceTo(b) <= distance)
                    .filter(n -> Math.abs(n.getWorldX() - b.getWorldX())
                            == Math.abs(n.getWorldY() - b.getWorldY()))
                    .min(Comparator.comparingInt(n -> n.distanceTo(Players.getLocal())))
                    .orElse(null);
            if (closestMiniboss != null) {
                var s = new BoulderSolution(b, closestMiniboss, b.getWorldLocation(), true, false);
                if (!isObjectOn(s.getJugDestination())) {
                    solutions.add(s);
                }
            }
        }

        for (var b : boulders) {
            for (var p : getSurroundingPoints(b)) {
                var closestMiniboss = minibosses.stream()
                        .filter(n -> n.getWorldLocation().distanceTo(p) <= distance)
                        .filter(n -> n.getWorldX() == p.getWorldX() || n.getWorldY() == p.getWorldY())
                        .min(Comparator.comparingInt(n -> n.distanceTo(Players.getLocal())))
                        .orElse(null);
                if (closestMiniboss != null) {
                    var s = new BoulderSolution(b, closestMiniboss, p, false, true);
                    if (!isObjectOn(s.getJugDestination())) {
                        solutions.add(s);
                    }
                }
            }
        }

        var lwp = Players.getLocal().getWorldLocation();
        return solutions.stream()
                .filter(s -> !s.needsAttack || s.towards.distanceTo(s.jug) > 1)
                .min(Comparator.comparingInt(s -> s.towards.distanceTo(lwp)
                        + s.jug.getWorldLocation().distanceTo(s.boulder))).orElse(null);
    }

    static {
        initActions();
    }

    @Override
    public boolean runPhaseLogic() {
        var boulders = NPCs.getAll(11737);
        if (boulders.isEmpty()) {
            solution = null;
            return false;
        }

        if (!getProjectiles().isEmpty()) {
            return false;
        }

        autoToa.hold(40);

        var boulder = boulders.stream()
                .filter(b -> getAdjacentPoints(b).stream().anyMatch(p -> !isObjectOn(p)))
                .findFirst()
                .orElse(null);
        var lwp = Players.getLocal().getWorldLocation();
        if (boulder != null) {
            var goal = boulder.getWorldLocation().dx(1);
            for (var p : getAdjacentPoints(boulder)) {
                if (!isObjectOn(p)) {
                    goal = p;
                }
            }

            if (lwp.equals(goal)) {
                autoToa.release();
                return false;
            }

            moveAvoidingObjects(goal, this::isSafeSpot);
            return true;
        }

        var miniboss = NPCs.getNearest(
                n -> n.getId() == NPC_ID_LOW || n.getId() == NPC_ID_HIGH);
        if (miniboss != null) {
            if (solution != null && !solution.needsAttack) {
                var jugDestination = solution.getJugDestination();

                var objects = getTileObjects();
                var tileBelow = jugDestination.createWorldArea(2).toWorldPointList().stream()
                        .filter(p -> !isObjectAt(objects, p))
                        .min(Comparator.comparingInt(p -> p.distanceTo(jugDestination)))
                        .orElse(null);

                WorldArea targetArea = getNearestNpc().getWorldArea();
                moveAvoidingObjects(tileBelow, p -> !isObjectAt(objects, p)
                        && !targetArea.isInMeleeDistance(p) && targetArea.distanceTo2D(p) > 1);
                return true;
            }

            var closestBoulder = boulders.stream()
                    .min(Comparator.comparingDouble(b -> b.distanceTo(miniboss))).orElse(null);
            if (closestBoulder == null) {
                return getBloodCloud() == null;
            }

            for (var p : getAdjacentPoints(closestBoulder)) {
                if (miniboss.distanceTo(p) <= INTERACT_DISTANCE
                        && (solution == null || solution.needsAttack)) {
                    resetTarget();
                    miniboss.interact(actions[0]);
                    return true;
                }
            }

            return true;
        }

        if (solution == null) {
            solution = findBoulderSolution(SEARCH_DISTANCE);
            return true;
        }

        var jug = solution.getJug();
        if (jug == null) {
            return false;
        }

        var b = solution.getBoulder();
        if (b == null) {
            return false;
        }

        var jugDestination = solution.getJugDestination();
        if (lwp.equals(jugDestination)) {
            if (jug.getWorldLocation().distanceTo(solution.getTowards()) <= 1 && solution.needsAttack) {
                jug.interact(actions[1]);
            } else {
                jug.interact(actions[2]);
            }
        } else {
            moveAvoidingObjects(jugDestination, this::isSafeSpot);
        }

        return true;
    }

    private static String decodeXor(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);

        StringBuilder result = new StringBuilder();
        char[] keys  = key.toCharArray();
        int i = 0;
        for (char c : str.toCharArray()) {
            result.append((char) (c ^ keys[i++ % keys.length]));
        }

        return result.toString();
    }

    private static void initActions() {
        actions = new String[] {
                decryptAes("", ""),
                decodeXor("", ""),
                decryptAes("", "")
        };
    }


    private static String decryptAes(String s,String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec b = new SecretKeySpec(keyBytes,"");
            Cipher c = Cipher.getInstance("");
            c.init(Cipher.DECRYPT_MODE, b);
            return new String(c.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
