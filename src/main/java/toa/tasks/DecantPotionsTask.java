package toa.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Decanting potions", priority = 1000, blocking = true)
public class DecantPotionsTask extends ToaTask {
    @Inject
    protected DecantPotionsTask(Client client) {
        super(client);
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private int parseDoses(String s) {
        return Integer.parseInt(s.split(DecantPotionsTask.strings[DecantPotionsTask.constants[2]])[DecantPotionsTask.constants[0]].split(DecantPotionsTask.strings[DecantPotionsTask.constants[3]])[DecantPotionsTask.constants[1]]);
    }

    private static void initIntConstants() {
        constants = new int[9];
        DecantPotionsTask.constants[0] = " ".length();
        DecantPotionsTask.constants[1] = (0x6a ^ 0x3e) & ~(0x33 ^ 0x67);
        DecantPotionsTask.constants[2] = "  ".length();
        DecantPotionsTask.constants[3] = "   ".length();
        DecantPotionsTask.constants[4] = 0xf6 ^ 0xb7 ^ (0x6d ^ 0x28);
        DecantPotionsTask.constants[5] = 0xc6 ^ 0xc3;
        DecantPotionsTask.constants[6] = 29 + 75 - -75 + 0 ^ 119 + 76 - 18 + 4;
        DecantPotionsTask.constants[7] = 0x2d ^ 0x2a;
        DecantPotionsTask.constants[8] = 0x4b ^ 0x19 ^ (0x57 ^ 0xd);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static void initStrings() {
        DecantPotionsTask.strings = new String[DecantPotionsTask.constants[8]];
        DecantPotionsTask.strings[DecantPotionsTask.constants[1]] = decryptAes("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[0]] = decryptAes("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[2]] = decryptAes("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[3]] = decryptDes("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[4]] = decryptDes("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[5]] = xorDecode("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[6]] = decryptDes("", "");
        DecantPotionsTask.strings[DecantPotionsTask.constants[7]] = decryptAes("", "");
    }

    private static String decryptDes(String string, String s) {
        try {
            final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(bytes), DecantPotionsTask.constants[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(DecantPotionsTask.constants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String string, String s) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(DecantPotionsTask.constants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isLessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static boolean isNotSame(Object o, Object o2) {
        return o != o2;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    private static String xorDecode(String string, String s) {
        final StringBuilder sb = new StringBuilder();
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final char[] charArray = s.toCharArray();
        int n = DecantPotionsTask.constants[1];
        for (char c : string.toCharArray()) {
            sb.append((char)(c ^ charArray[n++ % charArray.length]));
        }
        return String.valueOf(sb);
    }

    public boolean run() {
        final Item firstItem = Inventory.getFirst(DecantPotionsTask.strings[DecantPotionsTask.constants[1]]);
        if (isNotNull(firstItem)) {
            firstItem.interact(DecantPotionsTask.strings[DecantPotionsTask.constants[0]]);
            return DecantPotionsTask.constants[0] != 0;
        }
        for (final String potionName : Inventory.getAll(item -> item.getName().contains(DecantPotionsTask.strings[DecantPotionsTask.constants[7]])).stream().filter(item -> item.hasAction(DecantPotionsTask.strings[DecantPotionsTask.constants[6]])).map(item -> item.getName().split(DecantPotionsTask.strings[DecantPotionsTask.constants[5]])[DecantPotionsTask.constants[1]].trim()).collect(Collectors.toSet())) {
            if (isTrue(this.decantPotion(potionName) ? 1 : 0)) {
                return DecantPotionsTask.constants[0] != 0;
            }
        }
        return DecantPotionsTask.constants[1] != 0;
    }

    // Uses the lowest-dose potion of the given kind on the highest-dose other one
    private boolean decantPotion(final String potionName) {
        final List<Item> list = Inventory.getAll(item -> isNull(PotionType.fromItemId(item.getId())) && isTrue(item.getName().contains(potionName) ? 1 : 0) && isFalse(item.getName().contains(DecantPotionsTask.strings[DecantPotionsTask.constants[4]]) ? 1 : 0) ? (DecantPotionsTask.constants[0] != 0) : (DecantPotionsTask.constants[1] != 0));
        if (isLessOrEqual(list.size(), DecantPotionsTask.constants[0])) {
            return DecantPotionsTask.constants[1] != 0;
        }
        final Item lowestDose = list.stream().min(Comparator.comparingInt(item -> this.parseDoses(item.getName()))).orElse(null);
        final Item highestDose = list.stream().filter(item -> (isNotSame(item, lowestDose) ? (DecantPotionsTask.constants[0] != 0) : (DecantPotionsTask.constants[1] != 0))).max(Comparator.comparingInt(item -> this.parseDoses(item.getName()))).orElse(null);
        if (isNull(highestDose)) {
            return DecantPotionsTask.constants[1] != 0;
        }
        lowestDose.useOn(highestDose);
        return DecantPotionsTask.constants[0] != 0;
    }

    static {
        initIntConstants();
        initStrings();
    }

    private static int[] constants;
    private static String[] strings;
}
