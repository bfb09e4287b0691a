package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.val;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Luring Akkha to Quadrant")
public class LureAkkhaToQuadrant extends AkkhaTaskBase {
    final private SpawnTracker spawnTracker;
    private final SquireAutoTOA plugin;

    @Inject protected LureAkkhaToQuadrant(Client client, TaskContext taskContext, TOAConfig config, SpawnTracker spawnTracker, SquireAutoTOA plugin) {
        super(client, taskContext, config);
        this.spawnTracker = spawnTracker;
        this.plugin = plugin;
    }

    @Override
    public boolean execute() {
        if (shouldWait()) return false;

        val shadows = getShadows();
        val akkha = getAkkha();
        if (isNull(akkha)) return false;

        val withinLureRange = isAttackable(akkha) && shadows.size() == 4;
        if (withinLureRange || isBusy()) {
            return false;
        }

        val playerWp = Players.getLocal().getWorldLocation();
        WorldPoint target = playerWp
                .createWorldArea(10)
                .toWorldPointList().stream()
                .filter(tile -> {
                    val nearestNpc = findNearestNpc(tile);
                    return (isNotNull(nearestNpc)
                            && (nearestNpc.distanceTo(tile) > 10));
                })
                .filter(tile -> Reachable.isWalkable(tile.getWorldLocation()))
                .max(Comparator.comparingDouble(tile -> tile.getWorldLocation().distanceToHypotenuse(findNearestNpc(tile.getWorldLocation()).getWorldLocation())))
                .orElse(null);

        if (isNull(target)) return false;

        val preferredDistance = isAttackable(akkha) ? 4 : 1;

        // We are far away from akkha, let's walk to attack range.
        if (isAttackable(akkha) && akkha.distanceTo(playerWp) > 3 && config.keepBack()) {
            Movement.setDestination(akkha.getWorldLocation());
            return true;
        }

        // Already next to quadrant
        if (playerWp.distanceTo(target.getWorldLocation()) < preferredDistance) {
            return false;
        }


        if (spawnTracker.isChatActive() && shadows.stream().allMatch(e -> e.getAnimation() == -1)) {
            return true;
        }
        plugin.setActive(false);
        walkTo(target.getWorldLocation());

        return true;
    }

    private NPC findNearestNpc(WorldPoint wp) {
        return NPCs.getNearest(wp, stringTable[0]);
    }

    private static String[] stringTable;
    private static int[] intConstants;

    private static String decrypt(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(intConstants[7], secretKeySpec);
            return new String(c.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        stringTable = new String[intConstants[3]];
        stringTable[intConstants[0]] = decrypt("", "");
    }

    private static void initInts() {
        intConstants = new int[8];
        intConstants[0] = (0x68 ^ 0x4e) & ~(0x32 ^ 0x14);
        intConstants[1] = (131 + 62 - 137 + 134) ^ (109 + 65 - 156 + 168);
        intConstants[2] = 130 ^ 136;
        intConstants[3] = 1;
        intConstants[4] = 1 + 1 + 1;
        intConstants[5] = -1;
        intConstants[6] = 0x57 ^ 0x5f;
        intConstants[7] = 0 + 1 + 1;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    static {
        initInts();
        initStrings();
    }
}
