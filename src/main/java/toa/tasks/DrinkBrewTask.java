package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Drinking brew",
        priority = 100
)
public class DrinkBrewTask extends ToaTask {
    private final ItemTracker itemTracker;
    private final SquireAutoTOA plugin;

    @Inject
    protected DrinkBrewTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
        super(client);
        this.itemTracker = itemTracker;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        if (isNonZero(this.plugin.isOverlayVisible() ? 1 : 0))
            return ints[0] != 0;
        Item brew = Inventory.getFirst(item -> {
            int result;
            if (isZero(PotionType.NECTAR.matches(item.getId()) ? 1 : 0) && !isNonZero(item.getName().contains(strings[ints[1]]) ? 1 : 0)) {
                result = ints[0];
            } else {
                result = ints[1];
                if ((0x20 ^ 0x24) <= 0)
                    return ((0x9b ^ 0x88) & ~(0x66 ^ 0x75) & 1) != 0;
            }
            return (result & 1) != 0;
        });
        if (isNull(brew))
            return ints[0] != 0;
        if (isZero(isUnderCap() ? 1 : 0)) {
            int[] items = new int[ints[1]];
            items[ints[0]] = ints[2];
            if (isNotNull(Inventory.getFirst(items)) && isGreater(Combat.getSpecEnergy(), ints[3]) && isGreater(Combat.getCurrentHealth(), ints[4]))
                return ints[0] != 0;
        }
        int needsBrew;
        if (!(isNonZero(hasNearbyNpc() ? 1 : 0) && !isAtLeast(Combat.getCurrentHealth(), ints[5])) && !isNonZero(this.itemTracker.needsHealing() ? 1 : 0)) {
            needsBrew = ints[0];
        } else {
            needsBrew = ints[1];
        }
        if (!(isNonZero(this.itemTracker.canEatAndDrink() ? 1 : 0) && !isZero(needsBrew)))
            return ints[0] != 0;
        brew.interact(strings[ints[0]]);
        this.itemTracker.markDrunk();
        return ints[1] != 0;
    }


    private static boolean isGreater(int first, int second) {
        return first > second;
    }

    private static boolean isAtLeast(int first, int second) {
        return first >= second;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }


    // START: Obfuscated code
    private static String[] strings;

    private static String decodeString(String base64Key, String encryptedKey) {
        base64Key = new String(
                Base64.getDecoder().decode(base64Key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedKey = new StringBuilder();
        char[] keyChars = encryptedKey.toCharArray();
        int keyIndex = ints[0];
        char[] encryptedKeyChars = base64Key.toCharArray();
        int charCount = encryptedKeyChars.length;
        int charIndex = ints[0];
        while (isLess(charIndex, charCount)) {
            char encryptedChar = encryptedKeyChars[charIndex];
            char decryptedChar = keyChars[keyIndex % keyChars.length];
            decodedKey.append((char) (encryptedChar ^ decryptedChar));
            keyIndex++;
            charIndex++;
        }
        return String.valueOf(decodedKey);
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    private static int[] ints;

    private static void initInts() {
        ints = new int[7];
        ints[0] = (0x18 ^ 0x1e) & ~(0x23 ^ 0x25);
        ints[1] = " ".length();
        ints[2] = ~0x1544 & 0x7fdf;
        ints[3] = 0x2b ^ 0x6d;
        ints[4] = 0xa8 ^ 0x80;
        ints[5] = 0xd1 ^ 0x81;
        ints[6] = "  ".length();
    }

    private static void initStrings() {
        strings = new String[ints[6]];
        strings[ints[0]] =
                decodeString("",
                        "");
        strings[ints[1]] =
                decodeString("",
                        "");
    }

    static {
        initInts();
        initStrings();
    }
    // END: Obfuscated code
}
