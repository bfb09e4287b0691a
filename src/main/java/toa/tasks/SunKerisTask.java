package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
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
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Using sun keris special", priority = 1500)
public class SunKerisTask extends ToaTask {
    private final SquireAutoTOA plugin;
    @Inject
    protected TOAConfig config;
    private static String[] strings;
    private static int[] constants;
    private final ItemTracker itemTracker;

    static {
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[7]];
        strings[constants[0]] = decryptDes("", "");
    }

    public boolean run() {
        NPC npc = plugin.getNearestNpc();
        if (isNotNull(npc) && isNonZero(npc.getName().contains(strings[constants[0]]) ? 1 : 0)
                && isNonZero(config.dehydration() ? 1 : 0)) {
            return constants[0] != 0;
        }
        if (isNonZero(isUnderCap() ? 1 : 0) && isZero(isNpcAnimating() ? 1 : 0)) {
            if (isAtLeast(getVarpValue(), constants[1]) && isLess(Combat.getSpecEnergy(), constants[2])
                    && isGreater(Combat.getCurrentHealth(), constants[3])) {
                return constants[0] != 0;
            }
            if (isEqual(getVarpValue(), constants[4])) {
                return constants[0] != 0;
            }
            if (notEqual(getVarpValue(), constants[4])
                    && isNonZero(Inventory.contains(item -> PotionType.AMBROSIA.matches(item.getId())) ? 1 : 0)) {
                return constants[0] != 0;
            }
            plugin.setHealthThreshold(constants[5]);
        }
        if (isNonZero(isNpcAnimating() ? 1 : 0)) {
            plugin.setHealthThreshold(constants[6]);
        }
        if (isGreater(Combat.getCurrentHealth(), plugin.getHealthThreshold())) {
            plugin.resetState();
            return constants[0] != 0;
        }
        return manageRestoration();
    }

    @Inject
    protected SunKerisTask(Client client, SquireAutoTOA autoToa, ItemTracker itemTracker) {
        super(client);
        plugin = autoToa;
        this.itemTracker = itemTracker;
    }

    private static boolean notEqual(int n, int n2) {
        return n != n2;
    }

    private static String decryptDes(String s, String i) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(i.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[9], spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = (0x7a ^ 0x3c) & ~(0x51 ^ 0x17);
        constants[1] = -(~0x118 & 0x431b) & (~0x14 & 0x6fff);
        constants[2] = 130 + 23 - -1 + 86 ^ 144 + 124 - 138 + 18;
        constants[3] = 0x14 ^ 0x37;
        constants[4] = ~0x1204 & 0x3fae;
        constants[5] = 0x22 ^ 0x13 ^ (0x8a ^ 0x95);
        constants[6] = 91 + 125 - 202 + 139 ^ 94 + 27 - 11 + 20;
        constants[7] = " ".length();
        constants[8] = 0xc6 ^ 0xaa ^ (0x31 ^ 0x55);
        constants[9] = "  ".length();
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isAtLeast(int n, int n2) {
        return n >= n2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }
}
