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
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Attacking Baboons", priority = 10, blocking = true, register = true)
public class BaboonAttackTask extends AbstractToaTask
{
    private static int[] intConstants2;
    private static String[] decodedStrings;
    static {
        initIntConstants2();
        initStrings();
    }

    // Fills the string table used by this task
    private static void initStrings() {
        decodedStrings = new String[intConstants2[6]];
        decodedStrings[intConstants2[0]] = decryptBase64Cipher("", "");
        decodedStrings[intConstants2[2]] = decryptBase64Cipher("", "");
        decodedStrings[intConstants2[4]] = decryptDes6("", "");
        decodedStrings[intConstants2[5]] = xorDecode("", "");
    }

    @Inject
    protected BaboonAttackTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean runPhaseLogic()
    {
        if (config.redX())
        {
            return intConstants2[0] != 0;
        }

        NPC baba = NPCs.getNearest(npc -> ((npc.getName().equals(decodedStrings[intConstants2[5]])) && (!npc.isDead())) ? intConstants2[2] != 0 : intConstants2[0] != 0);

        if (baba == null)
        {
            return intConstants2[0] != 0;
        }

        NPC babaCrab = NPCs.getNearest(npc -> npc.getName().contains(decodedStrings[intConstants2[4]]));

        if ((babaCrab != null) && baba.distanceTo(babaCrab) > intConstants2[1])
        {
            return intConstants2[0] != 0;
        }

        prepareInteraction();
        baba.interact(decodedStrings[intConstants2[0]]);
        return intConstants2[2] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.babaBaboonAttackStyle();
    }

    @Subscribe
    @Override
    public void onChatMessage(ChatMessage ev)
    {
        if ((ev.getMessage().contains(decodedStrings[intConstants2[2]])) ? intConstants2[2] != 0 : intConstants2[0] != 0)
        {
            sleep(intConstants2[3]);
        }
    }

    private static boolean isLessThan6(int a, int b) { return a < b; }

    private static void initIntConstants2() {
        intConstants2 = new int[7];
        intConstants2[0] = (0x53 ^ 0x33) & ~(0xcc ^ 0xac);
        intConstants2[1] = 0x71 ^ 0x79;
        intConstants2[2] = " ".length();
        intConstants2[3] = 0xba ^ 0xbf;
        intConstants2[4] = "  ".length();
        intConstants2[5] = "   ".length();
        intConstants2[6] = 0xba ^ 0xbe;
    }

    // Base64-decodes the data, then XORs it with the key repeated over its length
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants2[0];
        char[] dataChars = data.toCharArray();
        int dataLength = dataChars.length;
        int index = intConstants2[0];
        while (isLessThan6(index, dataLength)) {
            char xorResult = (char) (dataChars[index] ^ keyChars[keyIndex % keyChars.length]);
            decoded.append(xorResult);
            keyIndex++;
            index++;
        }
        return String.valueOf(decoded);
    }

    private static String decryptBase64Cipher(String encryptedData, String secretKey) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants2[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes6(String encryptedData, String secretKey) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            keyBytes = Arrays.copyOf(keyBytes, intConstants2[1]);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants2[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
