package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.runelite.api.Prayer;

@TaskDesc(name = "Handling Obelisk Prayers", priority = Integer.MAX_VALUE)
public class ObeliskPrayerTask extends PrayerTask
{

    private static int[] constants;
    private static String[] strings;


    static {
        initConstants();
        initStrings();
    }


    @Override
    public boolean shouldPray()
    {
        return plugin.nearestNpcMatches(npc ->
                npc.getName().equals(strings[constants[1]]));
    }

    @Inject
    public ObeliskPrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public List<Prayer> getPrayers()
    {
        return List.of(getCombatPrayer());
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

    @Override
    public boolean isBusy()
    {
        return shouldPray();
    }


    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptString(String s, String strKey) {
        String strEncoded =
                new String(
                        Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8);
        StringBuilder strDecrypted = new StringBuilder();
        char[] keyChars = strKey.toCharArray();
        int cKeyIndex = constants[1];

        for (char c : strEncoded.toCharArray()) {
            c ^= keyChars[cKeyIndex % keyChars.length];
            strDecrypted.append(c);
            ++cKeyIndex;
        }

        return String.valueOf(strDecrypted);
    }

    private static void initConstants() {
        constants = new int[3];
        constants[0] = 15184;
        constants[1] = 0;
        constants[2] = 1;
    }

    private static void initStrings() {
        strings = new String[constants[2]];
        strings[constants[1]] = decryptString("", "");
    }

}
