package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Skipping Akkha DPS", priority = 150, blocking = true, register = true)
public class SkipAkkhaDps extends AkkhaTaskBase {
    private boolean wasMoving;

    @Inject
    protected SkipAkkhaDps(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        final PathStep nextStep = getNextStep();
        if (isNull(nextStep)) return false;

        final WorldPoint next = nextStep.toWorldPoint(client);
        final NPC pillar = NPCs.getNearest(next, i -> i.getName().equals(stringTable[0]) && i.getWorldLocation().distanceTo(next) < 6);

        if (isNull(pillar)) {
            return false;
        }

        if (pillar.isDead()) {
            return false;
        }

        NPC akkha = NPCs.getNearest(AKKHA_ID);
        if (isNull(akkha) || isEqual(akkha.getHealthRatio(), -1)) return false;

        if (isNull(getAkkha())) {
            return false;
        }

        // Akkha is more than the margin below full health and the pillar isn't playing the flagged animation
        if (akkha.getHealthRatio() + 5 < akkha.getHealthScale() && isNotEqual(pillar.getAnimation(), ANIMATION_FLAG)) {
            return false;
        }

        final WorldArea pillarArea = pillar.getWorldArea();
        // Closest part of the NPC that is to the next
        final WorldPoint nearestPillarTile = pillarArea.toWorldPointList()
                .stream()
                .min(Comparator.comparingDouble(w -> w.distanceTo2DHypotenuse(next)))
                .orElse(null);
        if (isNull(nearestPillarTile)) return false;
        final WorldPoint farthestPillarTile = pillarArea.toWorldPointList()
                .stream()
                .max(Comparator.comparingDouble(w -> w.distanceTo2DHypotenuse(next)))
                .orElse(null);
        if (isNull(farthestPillarTile)) return false;
        WorldPoint point = nearestPillarTile;
        if (pillar.getAnimationFrame() > 1) {
            point = farthestPillarTile;
        }
        Movement.setDestination(point);
        return true;
    }

    private static final int ANIMATION_FLAG;
    private int frameCounter;
    private static final int AKKHA_ID;
    private static String[] stringTable;
    private static int[] intConstants;

    private static String xorDecode(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        int n = intConstants[0];
        char[] cArray2 = string.toCharArray();
        int n2 = cArray2.length;
        int n3 = intConstants[0];
        while (isLess(n3, n2)) {
            char c = cArray2[n3];
            stringBuilder.append((char)(c ^ cArray[n % cArray.length]));
            ++n;
            ++n3;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static void initStrings() {
        stringTable = new String[intConstants[1]];
        stringTable[intConstants[0]] = xorDecode("", "");
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    private static void initInts() {
        intConstants = new int[7];
        intConstants[0] = (0xc ^ 0x11) & ~(0x29 ^ 0x34);
        intConstants[1] = 1;
        intConstants[2] = ~0x51e2 & 0x7fff;
        intConstants[3] = -1;
        intConstants[4] = 20 + 96 - 1 + 22 ^ 123 + 91 - 151 + 77;
        intConstants[5] = ~0x1188 & 0x37b9;
        intConstants[6] = 0x7d ^ 0x69 ^ (0x75 ^ 0x67);
    }

    static {
        initInts();
        initStrings();
        ANIMATION_FLAG = intConstants[5];
        AKKHA_ID = intConstants[2];
    }
}
