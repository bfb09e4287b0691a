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
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Dropping unnecessary supplies", priority = 10)
public class DropSuppliesTask extends ToaTask {
    private final ItemTracker itemTracker;

    @Inject
    protected DropSuppliesTask(Client client, ItemTracker itemTracker) {
        super(client);
        this.itemTracker = itemTracker;
    }

    @Override
    public boolean run() {
        if (!isUnderCap() || getVarpValue() <= 0) {
            return false;
        }

        if (Inventory.getFreeSlots() > intConstants[1]) {
            return false;
        }

        if ((Inventory.contains(i -> i.getName().toLowerCase().contains(stringConstants[intConstants[7]])) ? 1 : 0) != 0) {
            Inventory.getFirst(i -> i.getName().toLowerCase().contains(stringConstants[intConstants[6]]))
                    .interact(stringConstants[intConstants[0]]);
            return true;
        }

        for (SupplyItem supply : SupplyItem.values()) {
            Item item = Inventory.getFirst(i -> i.getName().toLowerCase().contains(supply.getName().toLowerCase()));
            if (item != null) {
                item.interact(stringConstants[intConstants[2]]);
                return true;
            }
        }

        {
            Item tears = Inventory.getFirst(i -> PotionType.TEARS_OF_ELIDINIS.matches(i.getId()));
            if (itemTracker.getItemCounts().getOrDefault(PotionType.AMBROSIA, 0) > 0
                    && tears != null
                    && (isNpcAnimating() ? 1 : 0) != 0
                    && (Inventory.contains(i -> PotionType.AMBROSIA.matches(i.getId())) ? 1 : 0) == 0) {
                tears.interact(Prayers.getPoints() < Skills.getLevel(Skill.PRAYER)
                        ? stringConstants[intConstants[1]]
                        : stringConstants[intConstants[3]]);
                sleep(intConstants[4]);
                return true;
            }
        }

        {
            Item nectar = Inventory.getFirst(i -> PotionType.NECTAR.matches(i.getId()));
            if (itemTracker.getItemCounts().getOrDefault(PotionType.AMBROSIA, 0) > 0
                    && (isNpcAnimating() ? 1 : 0) != 0
                    && ((Inventory.contains(i -> PotionType.AMBROSIA.matches(i.getId())) ? 1 : 0) == 0
                    && nectar != null)) {
                nectar.interact(Combat.getMissingHealth() > 0
                        ? stringConstants[intConstants[4]]
                        : stringConstants[intConstants[5]]);
                sleep(intConstants[4]);
                return true;
            }
        }

        return ("").length() != 0;
    }

    // DES decryption of a Base64 string, keyed with the first eight bytes of the key's digest.
    private static String decryptDes(String ciphertext, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] desKey = Arrays.copyOf(digest, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(desKey, "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decoded = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Base64-decodes the input, then XORs it with the repeated key.
    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIdx = ("").length();
        char[] inputChars = input.toCharArray();
        for (int i = ("").length(); i < inputChars.length; i++) {
            char in = inputChars[i];
            sb.append((char) (in ^ keyChars[keyIdx % keyChars.length]));
            keyIdx++;
        }
        return String.valueOf(sb);
    }

    // Decryption of a Base64 string, keyed with the full digest of the key string.
    private static String decryptWithDigest(String input, String keyString) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digest = md.digest(keyString.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(digest, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decoded = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int[] intConstants;
static {
    intConstants = new int[9];
    intConstants[0] = (0x3C ^ 0x31) & ~(0x3C ^ 0x31);
    intConstants[1] = "  ".length();
    intConstants[2] = " ".length();
    intConstants[3] = "   ".length();
    intConstants[4] = 0x22 ^ 0x26;
    intConstants[5] = 0x5F ^ 0x5A;
    intConstants[6] = 0xC9 ^ 0x96 ^ (0xEB ^ 0xB2);
    intConstants[7] = 0xC7 ^ 0xA1 ^ (0xA3 ^ 0xC2);
    intConstants[8] = 0x10 ^ 0x42 ^ (0x68 ^ 0x32);
    initStringConstants();
}
private static String[] stringConstants;
private static void initStringConstants()
{
    stringConstants = new String[intConstants[8]];
    stringConstants[intConstants[0]] = decryptDes("", "");
    stringConstants[intConstants[2]] = xorDecode("", "");
    stringConstants[intConstants[1]] = decryptDes("", "");
    stringConstants[intConstants[3]] = decryptDes("", "");
    stringConstants[intConstants[4]] = decryptWithDigest("", "");
    stringConstants[intConstants[5]] = decryptDes("", "");
    stringConstants[intConstants[6]] = xorDecode("", "");
    stringConstants[intConstants[7]] = xorDecode("", "");
}
}
