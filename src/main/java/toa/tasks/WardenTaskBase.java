package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

public abstract class WardenTaskBase extends BaseTask {
    private static final int regionId;
    private static final int lootRoomRegionId;
    private static String[] decodedStrings;
    private static int[] constants;

    @Override
    public boolean checkTarget() {
        int result;
        if (isNonZero(isInMapRegion(constants[1]) ? 1 : 0)) {
            result = constants[2];
            return (result & 1) != 0;
        }
        int npcId = this.getCurrentNpcId();
        if (notEqual(npcId, constants[3]) && notEqual(npcId, constants[4]) && notEqual(npcId, constants[5]) && !equal(npcId, constants[6])) {
            result = constants[7];
            return (result & 1) != 0;
        }
        result = constants[2];
        return (result & 1) != 0;
    }

    @Inject
    protected WardenTaskBase(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean isBlocking() {
        return constants[7] != 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean notEqual(int n, int n2) {
        return n != n2;
    }

    // Key is the digest of the key string; input is Base64
    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[11], keySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data, then XORs each char with the repeating key
    private static String xorDecode(String data, String key) {
        String decoded = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[7];
        char[] chars = decoded.toCharArray();
        int length = chars.length;
        int i = constants[7];
        while (WardenTaskBase.isLessThan(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initStrings() {
        decodedStrings = new String[constants[13]];
        WardenTaskBase.decodedStrings[constants[7]] = WardenTaskBase.decrypt("", "");
        WardenTaskBase.decodedStrings[constants[2]] = WardenTaskBase.xorDecode("", "");
        WardenTaskBase.decodedStrings[constants[11]] = WardenTaskBase.xorDecode("", "");
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    public NPC findNearestWarden() {
        return NPCs.getNearest(constants[9], constants[10], constants[12], constants[14], constants[16], constants[18]);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    @Override
    public int getRegionId() {
        return constants[0];
    }

    @Override
    public boolean isTargetNearby() {
        int n;
        NPC npc = NPCs.getNearest(candidate -> {
            return WardenTaskBase.isTargetNpc(candidate);
        });
        if (isNull(npc)) {
            n = constants[2];
            return (n & 1) != 0;
        }
        n = constants[7];
        return (n & 1) != 0;
    }

    @Override
    public boolean isWardenPresent() {
        int n;
        String[] names = new String[constants[2]];
        names[constants[7]] = decodedStrings[constants[7]];
        NPC npc = NPCs.getNearest(names);
        if (!isNull(npc)) {
            n = constants[2];
            return (n & 1) != 0;
        }
        NPC warden = this.findNearestWarden();
        if (!isNotNull(warden)) {
            n = constants[7];
            return (n & 1) != 0;
        }
        n = constants[2];
        return (n & 1) != 0;
    }

    // Matches an NPC whose name contains the decoded text and that offers the decoded action
    private static boolean isTargetNpc(NPC npc) {
        String name = npc.getName();
        String namePart = decodedStrings[constants[2]];
        if (isNonZero(name.contains(namePart) ? 1 : 0)) {
            String[] actions = new String[constants[2]];
            actions[constants[7]] = decodedStrings[constants[11]];
            if (isNonZero(npc.hasAction(actions) ? 1 : 0)) {
                int n = constants[2];
                return (n & 1) != 0;
            }
        }
        int n = constants[7];
        return (n & 1) != 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static void initConstants() {
        constants = new int[19];
        WardenTaskBase.constants[0] = 15184;
        WardenTaskBase.constants[1] = 14672;
        WardenTaskBase.constants[2] = 1;
        WardenTaskBase.constants[3] = 11761;
        WardenTaskBase.constants[4] = 11762;
        WardenTaskBase.constants[5] = 11763;
        WardenTaskBase.constants[6] = 11764;
        WardenTaskBase.constants[7] = 0;
        WardenTaskBase.constants[8] = 6;
        WardenTaskBase.constants[9] = 11753;
        WardenTaskBase.constants[10] = 11754;
        WardenTaskBase.constants[11] = 2;
        WardenTaskBase.constants[12] = 11755;
        WardenTaskBase.constants[13] = 3;
        WardenTaskBase.constants[14] = 11756;
        WardenTaskBase.constants[15] = 4;
        WardenTaskBase.constants[16] = 11757;
        WardenTaskBase.constants[17] = 5;
        WardenTaskBase.constants[18] = 11758;
    }

    static {
        WardenTaskBase.initConstants();
        WardenTaskBase.initStrings();
        lootRoomRegionId = constants[1];
        regionId = constants[0];
    }
}
