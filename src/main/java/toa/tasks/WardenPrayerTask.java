package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Handling Warden Prayers", register = true, priority = Integer.MAX_VALUE)
public class WardenPrayerTask extends PrayerTask
{

    private Prayer lastPrayer;
    private static int[] constants;
    private static String[] strings;


    static {
        initConstants();
        initStrings();
    }


    @Override
    public boolean shouldPray()
    {
        Object nearest =
                NPCs.getNearest(
                        constants[3],
                        constants[5]);
        if (nearest != null) {
            return constants[4] != 0;
        }
        return plugin.nearestNpcIdIn(new int[] {
                constants[7],
                constants[8],
                constants[9],
                constants[11],
                constants[13],
                constants[15]});
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptString(String encrypted, String secretKey) {
        String decoded =
                new String(
                        Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChars = secretKey.toCharArray();
        int counter = constants[2];

        for (int i = counter; (isLessThan(i, decoded.length())); i++) {
            char character = decoded.toCharArray()[i];
            char keyChar = keyChars[counter % keyChars.length];
            char decryptedChar = (char) (character ^ keyChar);
            decrypted.append(decryptedChar);
            counter++;
        }

        return String.valueOf(decrypted);
    }

    // DES-decrypts a Base64 string with a key derived from a digest of the given key
    private static String decryptDes(String encstring, String key) {
        try {
            SecretKeySpec secretKey =
                    new SecretKeySpec(
                            Arrays.copyOf(
                                    MessageDigest.getInstance(
                                                    "")
                                            .digest(key.getBytes(StandardCharsets.UTF_8)),
                                    constants[18]),
                            "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[1], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(encstring.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[19];
        constants[0] = 15184;
        constants[1] = 2;
        constants[2] = 0;
        constants[3] = 11770;
        constants[4] = 1;
        constants[5] = 0x7DFB ^ 0x5000;
        constants[6] = 6;
        constants[7] = 11753;
        constants[8] = 11754;
        constants[9] = 11755;
        constants[10] = 3;
        constants[11] = 11756;
        constants[12] = 4;
        constants[13] = 11757;
        constants[14] = 5;
        constants[15] = 11758;
        constants[16] = 9660;
        constants[17] = 9661;
        constants[18] = 8;
    }

    private static void initStrings() {
        strings = new String[constants[10]];
        strings[constants[2]] = decryptDes("", "");
        strings[constants[4]] = decryptString("", "");
        strings[constants[1]] = decryptDes("", "");
    }


    @Inject
    public WardenPrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public List<Prayer> getPrayers()
    {
        return lastPrayer == null ? List.of(getCombatPrayer()) : List.of(getCombatPrayer(), lastPrayer);
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event)
    {
        if (!((event.getActor() instanceof Player ? 1 : 0) != 0)) {
            if (isEqual(event.getActor().getAnimation(), constants[16])) {
                lastPrayer = Prayer.PROTECT_FROM_MISSILES;
            } else if (isEqual(event.getActor().getAnimation(), constants[17])) {
                lastPrayer = Prayer.PROTECT_FROM_MAGIC;
            }
        }
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public int getRegionId()
    {
        return constants[0];
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    @Override
    public boolean isBusy()
    {
        return shouldPray();
    }

    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        if (!isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE)) {
            String message = event.getMessage();
            if (isNonZero(
                    message.contains(strings[constants[2]]) ? 1 : 0)) {
                lastPrayer = Prayer.PROTECT_FROM_MELEE;
            } else if (isNonZero(
                    message.contains(strings[constants[4]])
                            ? 1
                            : 0)) {
                lastPrayer = Prayer.PROTECT_FROM_MAGIC;
            } else if (isNonZero(
                    message.contains(strings[constants[1]])
                            ? 1
                            : 0)) {
                lastPrayer = Prayer.PROTECT_FROM_MISSILES;
            }
        }
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

}
