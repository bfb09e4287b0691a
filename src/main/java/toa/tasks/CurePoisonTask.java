package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Curing Poison/Venom")
public class CurePoisonTask extends ToaTask {
    private final SquireAutoTOA plugin;
    private final ItemTracker itemTracker;
    private static String[] strings;
    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    private static String decryptCipher(String s, String i) {
        try {
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(i.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Inject
    protected CurePoisonTask(Client client, SquireAutoTOA autoToa, ItemTracker itemTracker) {
        super(client);
        plugin = autoToa;
        this.itemTracker = itemTracker;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initStrings() {
        strings = new String[constants[6]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decodeXor("", "");
        strings[constants[3]] = decodeXor("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decryptCipher("", "");
    }

    private static String decryptDes(String s, String i) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(i.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = (0x13 ^ 0x1d) & ~(0x45 ^ 0x4b);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x6e ^ 0x6a;
        constants[5] = 0x8a ^ 0x8f;
        constants[6] = 0x36 ^ 0x30;
        constants[7] = 0x4c ^ 0x44;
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
            if (-(0x9b ^ 0x9e) >= 0) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    public boolean run() {
        if (isZero(plugin.isOverlayVisible() ? 1 : 0) && !isZero(isReadyToRun() ? 1 : 0)) {
            if (isZero(Combat.isPoisoned() ? 1 : 0) && isZero(Combat.isVenomed() ? 1 : 0)) {
                return constants[0] != 0;
            }
            if (isNonZero(TileObjects.getAll(obj -> {
                int n;
                if (isZero(obj.getName().toLowerCase().contains(strings[constants[4]]) ? 1 : 0)
                        && !isNonZero(obj.getName().toLowerCase().contains(strings[constants[5]]) ? 1 : 0)) {
                    n = constants[0];
                } else {
                    n = constants[1];
                    if ("  ".length() < -" ".length()) {
                        return ((51 + 103 - 35 + 20 ^ 27 + 113 - 7 + 23)
                                & (51 + 73 - 79 + 82 ^ (0x50 ^ 0x38) ^ -" ".length()) & 1) != 0;
                    }
                }
                return (n & 1) != 0;
            }).stream().anyMatch(obj -> obj.getWorldLocation().equals(Players.getLocal().getWorldLocation())) ? 1
                    : 0)) {
                return constants[0] != 0;
            }
            Item cure = Inventory.getFirst(item -> {
                int n;
                if (isZero(item.getName().contains(strings[constants[1]]) ? 1 : 0)
                        && isZero(item.getName().contains(strings[constants[2]]) ? 1 : 0)
                        && !isNonZero(item.getName().contains(strings[constants[3]]) ? 1 : 0)) {
                    n = constants[0];
                } else {
                    n = constants[1];
                }
                return (n & 1) != 0;
            });
            if (isNull(cure)) {
                return constants[0] != 0;
            }
            cure.interact(strings[constants[0]]);
            return constants[0] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }
}
