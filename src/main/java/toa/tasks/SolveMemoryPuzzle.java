package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Queue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Solving memory puzzle", priority = 200, blocking = true)
public class SolveMemoryPuzzle extends AkkhaTaskBase {
    private final SpawnTracker spawnTracker;

    @Inject
    protected SolveMemoryPuzzle(Client client, TaskContext taskContext, TOAConfig config, SpawnTracker spawnTracker) {
        super(client, taskContext, config);
        this.spawnTracker = spawnTracker;
    }

    @Override
    public void reset() {
        spawnTracker.getPending().clear();
    }

    @Override
    public boolean execute() {
        if (isNotNull(getAkkha())) {
            return false;
        }

        Queue<PathStep> steps = spawnTracker.getPending();
        if (steps.isEmpty()) return false;
        WorldPoint nextStep = steps.peek().toWorldPoint(client);
        if (nextStep == null) return false;

        WorldPoint myPos = Players.getLocal().getWorldLocation();
        if (nextStep.distanceTo(myPos) <= 1) {
            // Near the step and no matching NPC on our tile yet: do nothing this tick
            List<NPC> npcsOnTile = NPCs.getAll(n -> isNotNull(n.getName()) && n.getName().toLowerCase().contains(stringTable[1]) && n.getWorldLocation().equals(myPos));
            if (npcsOnTile.isEmpty()) return true;
        }

        if (isZero(Movement.isRunEnabled() ? 1 : 0)) {
            Movement.toggleRun();
        }

        try {
            walkTo(nextStep);
        } catch (NullPointerException npe) {
            Log.info(stringTable[0]);
            npe.printStackTrace();
            // Fall back to vanilla pathing
            Movement.setDestination(nextStep);
        }
        return true;
    }

    private static String[] stringTable;
    private static int[] intConstants;

    private static String decrypt(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher c = Cipher.getInstance("");
            c.init(intConstants[2], secretKeySpec);
            return new String(c.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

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

    private static void initStrings() {
        stringTable = new String[intConstants[2]];
        stringTable[intConstants[0]] = decrypt("", "");
        stringTable[intConstants[1]] = xorDecode("", "");
    }

    private static void initInts() {
        intConstants = new int[3];
        intConstants[0] = (0x53 ^ 0x15) & ~(0xdc ^ 0x9a);
        intConstants[1] = 1;
        intConstants[2] = 0 + 1 + 1;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    static {
        initInts();
        initStrings();
    }
}
