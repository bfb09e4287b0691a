package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Smelling salts", priority = 100)
public class SmellingSaltsTask extends ToaTask {
    private final ItemTracker itemTracker;
    private static String[] strings;
    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String decryptDes(String s, String i) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(i.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[4], spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] = (13 + 86 - 43 + 75 ^ 136 + 119 - 108 + 40) & (0x59 ^ 0x76 ^ (0x9b ^ 0x8c) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = ~0x781 & 0x3f89;
        constants[3] = 0x34 ^ 0x20;
        constants[4] = "  ".length();
        constants[5] = "   ".length();
        constants[6] = 0x2a ^ 0x5f ^ (0x65 ^ 0x14);
        constants[7] = 0x43 ^ 0x46;
        constants[8] = 0x3d ^ 0x25 ^ (0xc ^ 0x1c);
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initStrings() {
        strings = new String[constants[7]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[4]] = decodeXor("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decryptDes("", "");
    }

    @Inject
    protected SmellingSaltsTask(Client client, ItemTracker itemTracker) {
        super(client);
        this.itemTracker = itemTracker;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXor(String s, String i) {
        s = new String(Base64.getDecoder()
                .decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = i.toCharArray();
        int keyIndex = constants[0];
        char[] cs = s.toCharArray();
        int length = cs.length;
        int index = constants[0];
        while (isLess(index, length)) {
            char c = cs[index];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            index++;
        }
        return String.valueOf(builder);
    }

    public boolean run() {
        if (isZero(isReadyToRun() ? 1 : 0)) {
            return constants[0] != 0;
        }
        Item salts = Inventory.getFirst(item -> {
            int n;
            if (isNonZero(item.getName().contains(strings[constants[5]]) ? 1 : 0)
                    && isNonZero(item.getName().contains(strings[constants[6]]) ? 1 : 0)) {
                n = constants[1];
                if (((0x4d ^ 0x5a) & ~(0x90 ^ 0x87)) != 0) {
                    return ((0x42 ^ 0x6a) & ~(0x1f ^ 0x37) & 1) != 0;
                }
            } else {
                n = constants[0];
            }
            return (n & 1) != 0;
        });
        if (isNull(salts)) {
            salts = Inventory.getFirst(item -> item.getName().contains(strings[constants[4]]));
            if (isNull(salts)) {
                return constants[0] != 0;
            }
        }
        if (isNonZero(salts.getName().contains(strings[constants[0]]) ? 1 : 0)
                && isLess(itemTracker.getItemCounts().getOrDefault(PotionType.SMELLING_SALTS, constants[0]), constants[1])
                && isZero(isUnderCap() ? 1 : 0) && isZero(config.dehydration() ? 1 : 0)) {
            return constants[0] != 0;
        }
        if (isNull(Players.getLocal().getInteracting())) {
            return constants[0] != 0;
        }
        if (isPositive(Vars.getBit(constants[2]))) {
            return constants[0] != 0;
        }
        if (isGreater(Skills.getBoostedLevel(Skill.STRENGTH) - Skills.getLevel(Skill.STRENGTH), constants[3])
                && (!isNonZero(isUnderCap() ? 1 : 0) || isZero(config.dehydration() ? 1 : 0))) {
            return constants[0] != 0;
        }
        salts.interact(strings[constants[1]]);
        return constants[1] != 0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }
}
