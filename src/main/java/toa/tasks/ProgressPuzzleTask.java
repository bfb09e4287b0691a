package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Progress Puzzle")
public class ProgressPuzzleTask extends ScabarasPuzzleTaskBase
{
    private static String[] strings;
    private static int[] constants;

    static
    {
        initInts();
        initStrings();
    }

    @Inject
    protected ProgressPuzzleTask(
        Client client,
        TaskContext context,
        TOAConfig config,
        OverlayDataSource overlayDataSource
    )
    {
        super(client, context, config, overlayDataSource);
    }

    @Override
    public boolean runPhaseLogic()
    {
        final TileObject leftTile = TileObjects.getNearest(strings[constants[1]]);
        if (isNull(leftTile))
        {
            return constants[1] != 0;
        }

        final int playerX = client.getLocalPlayer().getWorldX();
        if (isLessThan(leftTile.getWorldX(), playerX))
        {
            if (isNonZero(Players.getLocal().isMoving() ? 1 : 0))
            {
                return constants[1] != 0;
            }

            if (isGreaterOrEqual(playerX, overlayDataSource.getTargetX()))
            {
                return constants[1] != 0;
            }

            final TileObject acceptableRock = TileObjects.getNearest(o -> o.getName().equals(strings[constants[6]]));
            if (isNotNull(acceptableRock) && isLessOrEqual(Math.abs(acceptableRock.getWorldX() - overlayDataSource.getTargetX()), constants[2]))
            {
                acceptableRock.interact(strings[constants[0]]);
                return constants[0] != 0;
            }

            final TileObject redCrystal = TileObjects.getNearest(strings[constants[3]]);
            if (isNotNull(redCrystal) && isLessThan(redCrystal.getWorldX(), overlayDataSource.getTargetX()))
            {
                if (isLessOrEqual(Math.abs(redCrystal.getWorldX() - overlayDataSource.getTargetX()), constants[4]))
                {
                    redCrystal.interact(strings[constants[2]]);
                    return constants[0] != 0;
                }
            }

            return constants[1] != 0;
        }

        leftTile.interact(strings[constants[5]]);
        return constants[0] != 0;
    }

    @Override
    public int getRequiredCount()
    {
        return overlayDataSource.getTargetX() + constants[0];
    }

    private static void initStrings()
    {
        strings = new String[constants[4]];
        strings[constants[1]] = decryptFullKey("", "");
        strings[constants[0]] = decodeXor("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[2]] = decryptFullKey("", "");
        strings[constants[5]] = decryptDes("", "");
        strings[constants[6]] = decryptFullKey("", "");
    }

    private static String decryptFullKey(String cipherText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)),
                ""
            );
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], secretKey);
            return new String(
                cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String cipherText, String key) {
        try {
            SecretKeySpec desKey = new SecretKeySpec(
                Arrays.copyOf(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    constants[7]
                ),
                "DES"
            );
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], desKey);
            return new String(
                cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXor(String input, String key) {
        StringBuilder result = new StringBuilder();
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        int keyIndex = constants[1];
        char[] keyChars = key.toCharArray();
        char[] inputChars = input.toCharArray();

        for (char c : inputChars) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static void initInts()
    {
        constants = new int[8];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 3;
        constants[3] = 2;
        constants[4] = 6;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 8;
    }

    private static boolean isNonZero(int value)
    {
        return value != 0;
    }

    private static boolean isNull(Object obj)
    {
        return obj == null;
    }

    private static boolean isLessThan(int a, int b)
    {
        return a < b;
    }

    private static boolean isGreaterOrEqual(int a, int b)
    {
        return a >= b;
    }

    private static boolean isNotNull(Object obj)
    {
        return obj != null;
    }

    private static boolean isLessOrEqual(int a, int b)
    {
        return a <= b;
    }
}
