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
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Eating Food", priority = 250)
public class EatFoodTask extends ToaTask {
    private final ItemTracker itemTracker;
    private final SquireAutoTOA autoToa;

    @Inject
    protected EatFoodTask(Client client, ItemTracker itemTracker, SquireAutoTOA autoToa) {
        super(client);
        this.itemTracker = itemTracker;
        this.autoToa = autoToa;
    }

    @Override
    public boolean run() {
        if ((autoToa.isOverlayVisible() ? 1 : 0) != 0) {
            return ("").length() != 0;
        }
        if (!client.isInInstancedRegion()) {
            return ("").length() != 0;
        }
        if ((itemTracker.canEat() ? 1 : 0) == 0 || (itemTracker.isHealthAtMost() ? 1 : 0) == 0) {
            return ("").length() != 0;
        }
        Item food = Inventory.getFirst(i -> {
            String eatAction = stringConstants[intConstants[1]];
            return i.hasAction(action -> eatAction.equals(action));
        });

        if (food != null) {
            itemTracker.markEaten();
            food.interact(stringConstants[intConstants[0]]);
            return (" ").length() != 0;
        }

        return ("").length() != 0;
    }

    private static String[] stringConstants;
/**
 * XOR + Base64 encoded string.
 *
 * Decoding: Base64 decode first, then XOR with key.
 *
 * @param input Base64 string to decode.
 * @param key XOR key.
 * @return Decoded string.
 */
private static String xorDecode(final String input, final String key)
{
    String result = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIdx = ("").length();
    char[] inputChars = result.toCharArray();
    for (int i = ("").length(); i < inputChars.length; i++)
    {
        char c = inputChars[i];
        sb.append((char) (c ^ keyChars[keyIdx % keyChars.length]));
        keyIdx++;
    }
    return String.valueOf(sb);
}
/**
 * DES decryption, keyed with the first eight bytes of the passphrase digest.
 *
 * @param input Base64 string.
 * @param passphrase Passphrase the key is derived from.
 * @return Decrypted plaintext, or null on failure.
 */
private static String decryptDes(final String input, final String passphrase)
{
    byte[] decoded;
    try
    {
        MessageDigest md5 = MessageDigest.getInstance("");
        byte[] keyBytes = md5.digest(passphrase.getBytes(StandardCharsets.UTF_8));
        keyBytes = Arrays.copyOf(keyBytes, intConstants[3]);

        SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        decoded = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));

        byte[] original = cipher.doFinal(decoded);
        return new String(original, StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    return null;
}
private static int[] intConstants;
static {
    intConstants = new int[4];
    intConstants[("").length()] = (0x2A ^ 0x27) & ~(0xBC ^ 0xB1);
    intConstants[(" ").length()] = " ".length();
    intConstants[("  ").length()] = "  ".length();
    intConstants[("   ").length()] = 0x23 ^ 0x2B;
    initStringConstants();
}
private static void initStringConstants()
{
    stringConstants = new String[intConstants[("  ").length()]];
    stringConstants[intConstants[("").length()]] = xorDecode("", "");
    stringConstants[intConstants[(" ").length()]] = decryptDes("", "");
}
}
