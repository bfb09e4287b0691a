package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(
        name = "Attacking p1 warden",
        priority = 10
)
public class AttackP1WardenTask extends WardenTaskBase {
    private static String[] decodedStrings;
    private static int[] constants;

    @Inject
    protected AttackP1WardenTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        NPC warden = findNearestWarden();
        if (isNull(warden)) {
            return constants[0] != 0;
        }
        String[] actions = new String[constants[1]];
        actions[constants[0]] = decodedStrings[constants[0]];
        if (isZero(warden.hasAction(actions) ? 1 : 0)) {
            return constants[0] != 0;
        }
        prepareInteraction();
        LootChestRoom.update(constants[2]);
        warden.interact(decodedStrings[constants[1]]);
        return constants[1] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        String[] names = new String[constants[1]];
        names[constants[0]] = decodedStrings[constants[3]];
        NPC warden = NPCs.getNearest(names);
        if (isNull(warden)) {
            return config.mageP2Warden();
        }
        int id = warden.getId();
        // Ranged setup only for ids 11757 and 11754, mage otherwise
        if (notEqual(id, constants[4]) && !equal(id, constants[5])) {
            if (notEqual(id, constants[6]) && !equal(id, constants[7])) {
                return config.mageP2Warden();
            }
            return config.mageP2Warden();
        }
        return config.rangedP2Warden();
    }

    private static void initStrings() {
        decodedStrings = new String[constants[8]];
        decodedStrings[constants[0]] = decryptDes("", "");
        decodedStrings[constants[1]] = xorDecode("", "");
        decodedStrings[constants[3]] = xorDecode("", "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean notEqual(int n, int n2) {
        return n != n2;
    }

    // Key is the first 8 bytes of the digest of the key string; input is Base64
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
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
        int keyIndex = constants[0];
        char[] chars = decoded.toCharArray();
        int length = chars.length;
        int i = constants[0];
        while (AttackP1WardenTask.isLessThan(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    static {
        AttackP1WardenTask.initConstants();
        AttackP1WardenTask.initStrings();
    }

    private static void initConstants() {
        constants = new int[10];
        AttackP1WardenTask.constants[0] = 0;
        AttackP1WardenTask.constants[1] = 1;
        AttackP1WardenTask.constants[2] = 28;
        AttackP1WardenTask.constants[3] = 2;
        AttackP1WardenTask.constants[4] = 11757;
        AttackP1WardenTask.constants[5] = 11754;
        AttackP1WardenTask.constants[6] = 11756;
        AttackP1WardenTask.constants[7] = 11753;
        AttackP1WardenTask.constants[8] = 3;
        AttackP1WardenTask.constants[9] = 8;
    }
}
