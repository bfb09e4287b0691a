package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing match puzzle", priority = 50, blocking = true)
public class MatchPuzzleTask extends ScabarasPuzzleTaskBase {

    private static int[] intTable;

    static {
        initIntTable();
        initStringTable();
    }

    @Inject
    protected MatchPuzzleTask(Client client, TaskContext ctx, TOAConfig config, OverlayDataSource overlayDataSource)
    {
        super(client, ctx, config, overlayDataSource);
    }

    @Override
    public boolean runPhaseLogic() {
        GroundObject match;
        if (isNull(match = this.findTarget())) {
            return intTable[1] != 0;
        }
        match.interact(stringTable[intTable[0]]);
        return intTable[0] != 0;
    }

    @Override
    public boolean canStart() {
        return TileObjects.getAll(stringTable[intTable[1]]).stream().anyMatch(Reachable::isInteractable);
    }

    @Override
    public boolean isReady() {
        return findTarget() == null ? intTable[0] != 0 : intTable[1] != 0;
    }

    @Override
    public int getRequiredCount() {
        GroundObject match;
        if (isNull(match = this.findTarget())) {
            return intTable[1];
        }
        return match.getWorldX();
    }

    /**
     * Returns the object with the action that has the lowest id (nearest first among equal ids),
     * or null if that object is not a ground object.
     */
    public GroundObject findTarget() {
        TileObject nearest = TileObjects.getAll(tile -> tile.hasAction(stringTable[intTable[2]])).stream()
                .min(Comparator.comparingInt(TileObject::getId)
                        .thenComparingInt(tile -> tile.getWorldLocation().distanceTo(Players.getLocal())))
                .orElse(null);
        if (isNonZero(nearest instanceof GroundObject ? intTable[0] : intTable[1])) {
            return (GroundObject) nearest;
        }
        return null;
    }

    private static String[] stringTable;

    private static String decryptDes(String expression, String string2) {
        String string3 = null;
        try {
            byte[] byArray = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(string2.getBytes(StandardCharsets.UTF_8)), intTable[4]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(byArray, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], secretKeySpec);
            byte[] byArray2 = cipher.doFinal(Base64.getDecoder().decode(expression.getBytes(StandardCharsets.UTF_8)));
            string3 = new String(byArray2, StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return string3;
    }

    private static String decodeXor(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        int n2 = intTable[1];
        char[] cArray2 = string.toCharArray();
        int n3 = cArray2.length;
        int n4 = intTable[1];
        while (toa.tasks.MatchPuzzleTask.lessThan(n4, n3)) {
            char c = cArray2[n4];
            stringBuilder.append((char)(c ^ cArray[n2 % cArray.length]));
            ++n2;
            ++n4;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initIntTable() {
        intTable = new int[5];
        intTable[0] = " ".length();
        intTable[1] = "".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 24 ^ 16;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[3]];
        stringTable[intTable[1]] = toa.tasks.MatchPuzzleTask.decryptDes("YPYKIPpc4F8=", "VWnYI");
        stringTable[intTable[0]] = toa.tasks.MatchPuzzleTask.decodeXor("JjciJjEGIDM=", "gTVOG");
        stringTable[intTable[2]] = toa.tasks.MatchPuzzleTask.decryptDes("YB6t+bBRDTStuK0v9uNy8g==", "cZqTm");
    }

    private static boolean isNonZero(int bl) {
        return bl != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

}
